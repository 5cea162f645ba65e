/*
 * Prepares a profile update request seeded from the current user info, lets callers change single
 * fields by index, and sends it as a socket task. Construction copies the stored info into the
 * request and at once pushes the display rows to the view. setField edits the request and marks it
 * modified, and submit adds the user id and token before running the task on the shared executor.
 * On a successful response the user counts and the saved profile are updated before the view hears
 * the outcome.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import android.content.Context;

import com.veltalor.e7langapp.utils.config.Labels;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.net.user.UserRequest;
import com.veltalor.e7langapp.utils.net.user.UserResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPresenter {
    /**
     * Field indexes for setField outside the row indexes 0 to 4.
     */
    public static final int REQ_NICKNAME = 146;
    public static final int REQ_AVATAR = 145;

    private Context context;
    private UserInfoCallback view;
    /**
     * One request object for the presenter's life: setField edits accumulate on it, and submit
     * sends it as it stands.
     */
    private UserRequest request = new UserRequest();

    private StringCallback socketListener = new StringCallback() {
        @Override
        public void onSuccess(String text) {
            UserResponse response = new UserResponse();
            response.parse(text);
            // Only a successful response updates the counts and the saved profile; the profile is
            // loaded first, so fields the response leaves unset keep their stored values.
            if (response.success) {
                UserManager.getInstance().updateCounts(response);
                UserProfile profile = new UserProfile();
                profile.load(context);
                profile.copyFrom(response);
                profile.save(context);
            }
            // The view is told in both cases, with the response message as text.
            if (view != null) {
                view.onSaveFinished(response.success, response.message);
            }
        }
        @Override
        public void onError(String text) {
            if (view != null) {
                view.onSaveFinished(false, text);
            }
        }
    };

    /**
     * view must be non-null, because buildItems calls showItems on it before the constructor
     * returns.
     */
    public UserInfoPresenter(Context context, UserInfoCallback view) {
        this.context = context;
        this.view = view;
        request.userType = UserManager.getInstance().getInfo().userType;
        request.isGod = UserManager.getInstance().getInfo().isGod;
        request.userName = UserManager.getInstance().getInfo().userName;
        request.userHeader = UserManager.getInstance().getInfo().header;
        request.gender = UserManager.getInstance().getInfo().gender;
        request.level = UserManager.getInstance().getInfo().level;
        request.position = UserManager.getInstance().getInfo().position;
        request.birthday = UserManager.getInstance().getInfo().birthday;
        request.city = UserManager.getInstance().getInfo().city;
        request.hero = UserManager.getInstance().getInfo().hero;

        buildItems();
    }

    /**
     * Rows go out in the order gender, birthday, city, position; gender and position are shown by
     * looking up the stored code in Labels.
     */
    private void buildItems() {
        List<UserInfoItem> items = new ArrayList<UserInfoItem>();
        
        UserInfoItem gender = new UserInfoItem();
        gender.label = "性别";
        gender.value = Labels.getInstance().genderNames.get(UserManager.getInstance().getInfo().gender);

        UserInfoItem birthday = new UserInfoItem();
        birthday.label = "出生日期";
        // The stored number becomes text; with eight or more digits the first eight are split into
        // yyyy/MM/dd, otherwise the raw number is shown.
        String values = "" + UserManager.getInstance().getInfo().birthday;
        if (values != null) {
        	if (values.length() > 7) {
        		String bir1 = values.substring(0, 4);
            	String bir2_1 = values.substring(4, 6);
            	String bir2_2 = values.substring(6, 8);
    			birthday.value = bir1 + "/" + bir2_1 + "/" + bir2_2;
        	}else {
        		birthday.value = "" + UserManager.getInstance().getInfo().birthday;
			}
		}else {
			birthday.value = "";
		}

        UserInfoItem region = new UserInfoItem();
        region.label = "所在城市";
        region.value = UserManager.getInstance().getInfo().city;

        UserInfoItem lane = new UserInfoItem();
        lane.label = "擅长位置";
        lane.value = Labels.getInstance().laneNames.get(UserManager.getInstance().getInfo().position);

        UserInfoItem okami = new UserInfoItem();
        okami.label = "常用英雄";
        okami.value = UserManager.getInstance().getInfo().hero;

        items.add(gender);
        items.add(birthday);
        items.add(region);
        items.add(lane);
        view.showItems(items);
    }
    
    public void submit() {
        // Id and token are read when submitting, not at construction, so their latest stored
        // values are sent.
        request.userId = UserManager.getInstance().getInfo().userId;
        request.userToken = UserManager.getInstance().getInfo().userToken;
        
        SocketTask task = new SocketTask(request, socketListener);
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    /**
     * 0 and 3 take code, 1 takes birthday, the rest take string; every call sets modified, even
     * for an index with no field.
     */
    public void setField(int index, String string, int code, long birthday) {
        modified = true;
        switch (index) {
            case REQ_NICKNAME:
                this.request.userName = string;
                break;
            case REQ_AVATAR:
                this.request.userHeader = string;
                break;
            case 0:
                this.request.gender = code;
                break;
            case 1:
                this.request.birthday = birthday;
                break;
            case 2:
                this.request.city = string;
                break;
            case 3:
                this.request.position = code;
                break;
            case 4:
                this.request.hero = string;
                break;
            default:
                break;
        }
    }

    /**
     * Becomes true on the first setField call and is never reset.
     */
    private boolean modified = false;
    public boolean isModified() {
        return modified;
    }
}
