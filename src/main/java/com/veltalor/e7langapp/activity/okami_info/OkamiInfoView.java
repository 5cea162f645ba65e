/*
 * Callbacks through which the presenter hands info rows, evaluations and the loaded profile to the
 * screen.
 */
package com.veltalor.e7langapp.activity.okami_info;

import com.veltalor.e7langapp.utils.net.history.HistoryResponse.OrderRecord;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;

import java.util.List;

public interface OkamiInfoView {
    void onInfoLoaded(List<InfoItem> items);

    void onEvaluateLoaded(int itemCount, List<OrderRecord> items);

    void onOkamiLoaded(ProfileResponse response);
}
