/*
 * Display side of matching, implemented by MatchingFragment; MatchingPresenter forwards each
 * MatchingListener result to it.
 */
package com.veltalor.e7langapp.activity.main.matching;

import com.veltalor.e7langapp.utils.model.PageInfo;
import com.veltalor.e7langapp.utils.room.GodRoomResponse;

import java.util.List;

public interface MatchingView {

    void showGodRoom(GodRoomResponse result);
    void showMatches(List<PageInfo> result);
    void showMessages(String... messages);
    void showError(String message);

    void onJoinRoomResult(String error);
}
