/*
 * Sits between MatchingFragment and MatchingModel: user actions go to the model, and each model
 * callback goes straight to the view. Two queries are answered without the model: a row's
 * candidate list and the first row still lacking a choice.
 */
package com.veltalor.e7langapp.activity.main.matching;

import android.content.Context;

import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.activity.activity_pop.user_condition.ConditionPresenter;
import com.veltalor.e7langapp.utils.room.GodRoomResponse;

import java.util.List;

public class MatchingPresenter implements MatchingListener {

    private MatchingModel model;
    private MatchingView view;

    public MatchingPresenter(Context ctx, MatchingView view) {
        // The view is set before the model is built, because the MatchingModel constructor
        // immediately calls showMatches, which this presenter forwards to the view.
        this.view = view;
        this.model = new MatchingModel(ctx, this);
    }

    /**
     * Candidates for the tapped row, taken from ConditionPresenter.getOptions by row index.
     */
    public List<PageInfo> getCandidates(int column) {
        return ConditionPresenter.getOptions(column);
    }

    public void startMatch() {
        model.startMatch();
    }

    public void joinRoom() {
        model.joinRoom();
    }

    @Override
    public void onJoinRoomResult(String error) {
        view.onJoinRoomResult(error);
    }

    @Override
    public void showMatches(List<PageInfo> result) {
        view.showMatches(result);
    }

    @Override
    public void showError(String message) {
        view.showError(message);
    }

    @Override
    public void showMessages(String... messages) {
        view.showMessages(messages);
    }

    @Override
    public void showGodRoom(GodRoomResponse result) {
        view.showGodRoom(result);
    }

    public void updateOption(int index, int position) {
        model.updateOption(index, position);
    }

    /**
     * Returns the first index whose position is -1. It returns -1 when there is none, when the
     * list is null, or when scanning throws before a match; positions 5, 3, -1, -1, 2 give 2.
     */
    public int findUnselectedIndex(List<PageInfo> items) {
        int index = -1;
        if (items != null) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).position == -1) {
                        index = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return index;
    }
}
