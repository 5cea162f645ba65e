/*
 * Sits between the MenuView screen and MenuBuilder: it implements MyContentView to forward the
 * builder's menu and room-creation results to the view, and it collects room settings through
 * setters until submit hands them to the builder. It also refreshes the account with profile and
 * wallet requests, and redeems exchange codes through an ApiRequestTask. UserManager's singleton
 * supplies the id and token for every request and receives updated counts and ticket totals. All
 * network work is queued on SocketExecutor's executor and answered through callbacks.
 */
package com.veltalor.e7langapp.activity.main.my;

import android.content.Context;

import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.constants.ToggleState;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;
import com.veltalor.e7langapp.utils.h.profile.SearchProfileRequest;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoRequest;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoResponse;
import com.veltalor.e7langapp.utils.api.freeticket.ExchangeTicketRequest;
import com.veltalor.e7langapp.utils.api.freeticket.FreeTicketResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SessionManager;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserInfo;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.List;

public class MenuPresenter implements MyContentView{
    private MenuBuilder builder;
    private Context context;
    /**
     * platform, flags, maxUser and mustWin start at the same values reset() restores.
     */
    private int platform=ToggleState.toggleOn;
    private int flags=0;
    private int maxUser=5;
    private boolean mustWin=false;
    /**
     * Counts addFlag calls minus removeFlag calls, not distinct bits.
     */
    private int selectedCount=0;

    private MenuView view;

    /**
     * Reads UserManager on every call; nothing is cached here.
     */
    public boolean isGod() {
        if(!UserManager.getInstance().isGod()){
            return false;
        }

        return true;
    }

    private int mode;

    public MenuPresenter(Context context, MenuView view) {
        this.view=view;
        this.context = context;
        // view is assigned first because the MenuBuilder constructor immediately calls showItems,
        // which forwards to view.showMenu; swapping these lines would leave view null at that
        // call.
        builder = new MenuBuilder(context,this);

        // refresh is called only for accounts whose isGod flag is non-zero.
        if (UserManager.getInstance().getInfo().isGod != 0) {
            builder.refresh();
        }
    }

    /**
     * builder output goes straight to the MenuView, with showMessage mapped to showCreateResult.
     */
    @Override
    public void showItems(List<MyContentItem> items) {
        view.showMenu(items);
    }

    @Override
    public void showMessage(String mes) {
        view.showCreateResult(mes);
    }

    public void setPlatform(int platform){
        this.platform = platform;
    }
    /**
     * mode is left unchanged.
     */
    public void reset(){
        selectedCount = 0;
        platform = ToggleState.toggleOn;
        flags = 0;
        maxUser = 5;
        mustWin = false;
    }
    public void addFlag(int flag){
        // OR leaves already-set bits as they are, but selectedCount still rises on each call.
        flags |= flag;
        selectedCount += 1;
    }

    public void removeFlag(int flag){
        // XOR flips the bits of flag: starting at 0, addFlag(4) gives 4 and removeFlag(4) brings
        // it back to 0.
        flags ^= flag;
        selectedCount -= 1;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setMustWin(boolean mustWin){
        this.mustWin = mustWin;
    }

    public int getSelectedCount(){
        return selectedCount;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public void submit(){
        // flags is sent as the room level; every default the builder set in its constructor is
        // overwritten by these values.
        builder.sendRequest(this.platform,flags,this.mode,maxUser,mustWin);
    }


    /**
     * Two independent requests; each calls showResult("") once, success or failure, so the view
     * sees two calls per loadAccount.
     */
    public void loadAccount(){
        loadProfile();
        loadWallet();
    }

    private void loadWallet(){
        UserInfoRequest request = new UserInfoRequest();
        // The user looks up their own record: searchId and userId are the same id.
        request.searchId = UserManager.getInstance().getUserId();
        request.userId = UserManager.getInstance().getUserId();
        request.userToken = UserManager.getInstance().getUserToken();

        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String string) {
                UserInfoResponse response = new UserInfoResponse();
                response.parse(string);

                if (response.success) {
                    // Only a successful reply updates UserManager's counts; the view is told the
                    // same way either way.
                    UserManager.getInstance().updateCounts(response);
                    view.showResult("");
                } else {
                    view.showResult("");
                }
            }

            @Override
            public void onError(String error) {
                view.showResult("");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    private void loadProfile(){
        SearchProfileRequest request = new SearchProfileRequest();
        request.searchId = UserManager.getInstance().getUserId();
        request.userId = UserManager.getInstance().getUserId();
        request.token = UserManager.getInstance().getUserToken();

        SocketTask task = new SocketTask(request, new StringCallback() {
            @Override
            public void onSuccess(String string) {
                ProfileResponse response = new ProfileResponse();
                response.parse(string);

                if (response.success) {
                    // Same handling as loadWallet, with a ProfileResponse instead.
                    UserManager.getInstance().updateCounts(response);
                    view.showResult("");
                } else {
                    view.showResult("");
                }
            }

            @Override
            public void onError(String error) {
                view.showResult("");
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    public void exchangeCode(String exchangeCode){
        ExchangeTicketRequest request=new ExchangeTicketRequest();
        request.exchangeTicket = exchangeCode;
        // The key is the user id and the user token joined by "|".
        request.token = UserManager.getInstance().getUserId() + "|" + UserManager.getInstance().getUserToken();

        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String string) {
                FreeTicketResponse response = new FreeTicketResponse();
                response.parse(string);

                if (response.success) {
                    UserInfo info = UserManager.getInstance().getInfo();
                    // The local total is raised without refetching: 3 held plus 2 granted gives 5.
                    info.totalTicket = info.totalTicket + response.freeTicket;
                    view.showExchangeResult("恭喜你，兑换成功。");
                } else if(response.code==ErrorCode.codeNet1103){
                    SessionManager.getInstance().redirectToLogin();
                }else{
                    // Any other failure shows the server's message text.
                    view.showExchangeResult(response.message);
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

}
