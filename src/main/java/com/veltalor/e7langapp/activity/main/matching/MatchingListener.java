/*
 * Result callbacks from MatchingModel; MatchingPresenter implements them by passing each call
 * unchanged to its MatchingView.
 */
package com.veltalor.e7langapp.activity.main.matching;

import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.room.GodRoomResponse;

import java.util.List;

public interface MatchingListener {

    void showMatches(List<PageInfo> result);
    void showError(String message);
    void showMessages(String... messages);
    void showGodRoom(GodRoomResponse result);

    void onJoinRoomResult(String error);
}
