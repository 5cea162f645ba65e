/*
 * Connects the activity with the model and with the socket requests. loadOkami fetches the profile
 * and answers the view even on error. loadEvaluates fetches one page of evaluations at a time,
 * starting from the model's paging position, and gives it to the model, which filters it and calls
 * back here. Two flags drive paging: loading lets one request through at a time and stops once the
 * server reports no further pages, and refreshing decides whether a page replaces the list or
 * extends it. Model callbacks are passed straight on to the view.
 */
package com.veltalor.e7langapp.activity.okami_info;

import android.content.Context;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.myview.AutoListView;
import com.veltalor.e7langapp.utils.net.history.HistoryRequest;
import com.veltalor.e7langapp.utils.net.history.HistoryResponse;
import com.veltalor.e7langapp.utils.net.history.HistoryResponse.OrderRecord;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;
import com.veltalor.e7langapp.utils.h.profile.SearchProfileRequest;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.List;

public class OkamiInfoPresenter implements InfoCallback {

    private OkamiInfoView view;
    private OkamiInfoModel model;
    private Context context;
    private int okamiId;
    /**
     * True makes the next page extend the loaded list and false makes it replace the list. It
     * starts true, so the first page is added to an empty list.
     */
    private boolean refreshing = true;
    /**
     * Gate for loadEvaluates; open at start so the first call sends a request.
     */
    private boolean loading = true;

    public OkamiInfoPresenter(Context context, OkamiInfoView view) {
        this.view = view;
        this.context = context;
        // The view must already be set here, because the model constructor calls onInfoLoaded,
        // which forwards to the view at once.
        model = new OkamiInfoModel(this);
    }

    public void setOkamiId(int okamiId) {
        this.okamiId = okamiId;
    }

    @Override
    public void onInfoLoaded(List<InfoItem> items) {
        view.onInfoLoaded(items);
    }

    @Override
    public void onEvaluateLoaded(int itemCount, List<OrderRecord> items) {
        view.onEvaluateLoaded(itemCount, items);
    }

    public void loadOkami() {
        SearchProfileRequest request = new SearchProfileRequest();
        request.searchId = okamiId;
        // The request carries the logged-in user's id and token along with the id of the profile
        // sought.
        request.userId = UserManager.getInstance().getUserId();
        request.token = UserManager.getInstance().getUserToken();
        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String body) {
                ProfileResponse response = new ProfileResponse();
                response.parse(body);
                // Only a successful response is stored. A failed one reaches the view too, which
                // closes its progress.
                if (response.success) {
                    model.setResult(response);
                }
                view.onOkamiLoaded(response);
            }

            @Override
            public void onError(String body) {
                // A blank response still reaches the view, which lets it close its progress
                // dialog.
                view.onOkamiLoaded(new ProfileResponse());
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public boolean hasOkamiResult() {
        // True only when a successful response is stored and its isAuthed returns true.
        return model.getResult() != null && model.getResult().isAuthed();
    }

    public void setRefreshing(boolean flag) {
        refreshing = flag;
    }

    public void enableLoading() {
        // Opens the gate again; a response with success false leaves it closed until this is
        // called.
        loading = true;
    }

    public void loadEvaluates(int okamiId) {
        // The flag is cleared before sending, so repeated scroll events send one request, and an
        // error sets it again so a later call retries. A success sets it again while the server
        // has more pages (a list position other than 0).
        if (loading) {
            loading = false;
            HistoryRequest request = new HistoryRequest();
            request.userId = UserManager.getInstance().getUserId();
            request.searchId = okamiId;
            request.userToken = UserManager.getInstance().getUserToken();
            // Paging position from the previous successful page, 0 for the first; the page size
            // comes from AutoListView.pageSize.
            request.listPosition = model.getListPosition();
            request.orderCount = AutoListView.pageSize;
            SocketTask task = new SocketTask(request, new StringCallback() {
                @Override
                public void onSuccess(String body) {
                    HistoryResponse response = new HistoryResponse();
                    response.parse(body);
                    if (response.success) {
                        loading = response.listPosition != 0;
                        model.setListPosition(response.listPosition);
                        // The refreshing flag is read when the answer arrives, not when the
                        // request was sent.
                        model.appendEvaluates(refreshing, response.orders);
                    }
                }

                @Override
                public void onError(String body) {
                    loading = true;
                }
            });
            SocketExecutor.getInstance().getExecutor().execute(task);
        }
    }

    public void showAllEvaluates() {
        model.filterAll();
    }

    public void showGoodEvaluates() {
        model.filterGood();
    }

    public void showBadEvaluates() {
        model.filterBad();
    }
}
