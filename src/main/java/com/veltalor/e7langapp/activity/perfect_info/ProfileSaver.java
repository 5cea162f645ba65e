/*
 * Builds a profile-update request, applies field edits to it by numeric key and sends it through a
 * socket task. The constructor seeds the request with every field of the current user from
 * UserManager, so a submit sends the whole profile with only the edited fields replaced. The
 * response listener parses the reply. On success it refreshes the user's counts and the stored
 * profile, and in every case it reports the outcome to the save listener if one was given.
 */
package com.veltalor.e7langapp.activity.perfect_info;

import android.content.Context;

import com.veltalor.e7langapp.activity.changeinfo.UserInfoItem;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.net.user.UserRequest;
import com.veltalor.e7langapp.utils.net.user.UserResponse;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.veltalor.e7langapp.utils.socket.SocketTask;
import com.veltalor.e7langapp.utils.user2.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileSaver {

    /**
     * Keys 0 to 4 select gender, birthday, city, position and hero in setField and getField. These
     * two constants lie outside that range and select avatar and nickname.
     */
    public static final int AVATAR_KEY = 145;
    public static final int NICKNAME_KEY = 146;

    private Context context;
    /**
     * A single request object shared by setField, getField and submit; edits pile up on it until
     * it is submitted.
     */
    private UserRequest request = new UserRequest();
    private SaveResultListener callback;
    private StringCallback responseListener = new StringCallback() {
        @Override
        public void onSuccess(String rsp) {
            UserResponse rspModel = new UserResponse();
            // The raw reply is parsed into the response model before its success flag is read.
            rspModel.parse(rsp);
            if (rspModel.success) {
                UserManager.getInstance().updateCounts(rspModel);
                UserProfile profile = new UserProfile();
                // The stored profile is loaded first, the response is copied onto it, and it is
                // then saved back with the same context.
                profile.load(context);
                profile.copyFrom(rspModel);
                profile.save(context);
            }
            // The listener is told the result on success and on a failed reply alike, together
            // with the reply's message.
            if (callback != null) {
                callback.onSaveResult(rspModel.success, rspModel.message);
            }
        }

        @Override
        public void onError(String msg) {
            // Transport errors report failure with the error text.
            if (callback != null) {
                callback.onSaveResult(false, msg);
            }
        }
    };

    public ProfileSaver(Context c, SaveResultListener rsp) {
        context = c;
        callback = rsp;
        // Identity fields such as type, id and token are set only here and never changed by
        // setField, so they reflect the user as of construction.
        request.userType = UserManager.getInstance().getInfo().userType;
        request.userId = UserManager.getInstance().getInfo().userId;
        request.userToken = UserManager.getInstance().getInfo().userToken;
        request.isGod = UserManager.getInstance().getInfo().isGod;
        request.userName = UserManager.getInstance().getInfo().userName;
        request.userHeader = UserManager.getInstance().getInfo().header;
        request.gender = UserManager.getInstance().getInfo().gender;
        request.level = UserManager.getInstance().getInfo().level;
        request.position = UserManager.getInstance().getInfo().position;
        request.birthday = UserManager.getInstance().getInfo().birthday;
        request.city = UserManager.getInstance().getInfo().city;
        request.hero = UserManager.getInstance().getInfo().hero;
        fillProfileItems();
    }

    private void fillProfileItems() {
        List<UserInfoItem> items = new ArrayList<>();
        UserInfoItem genderItem = new UserInfoItem();
        genderItem.label = "性别";
        genderItem.value = "男";
        UserInfoItem birthdayItem = new UserInfoItem();
        birthdayItem.label = "出生日期";
        birthdayItem.value = "2000/11/15";
        UserInfoItem cityItem = new UserInfoItem();
        cityItem.label = "所在城市";
        cityItem.value = "福建 福州";
        UserInfoItem positionItem = new UserInfoItem();
        positionItem.label = "擅长位置";
        positionItem.value = "上单";
        UserInfoItem heroItem = new UserInfoItem();
        heroItem.label = "常用英雄";
        heroItem.value = "后羿";
        items.add(genderItem);
        items.add(birthdayItem);
        items.add(cityItem);
        items.add(positionItem);
        items.add(heroItem);
    }

    public void submit() {
        SocketTask socketTask = new SocketTask(request, responseListener);
        // The task runs on the shared executor, so submit returns at once and the result arrives
        // later through responseListener.
        SocketExecutor.getInstance().getExecutor().execute(socketTask);
    }

    public void setField(int field, String strVal, int intVal, long longVal) {
        // Integer fields take intVal, birthday takes longVal and text fields take strVal; the
        // other arguments are ignored. Unknown keys change nothing. For example, setField(2, "X
        // Y", 0, 0L) sets only the city.
        switch (field) {
            case 0:
                request.gender = intVal;
                break;
            case 1:
                request.birthday = longVal;
                break;
            case 2:
                request.city = strVal;
                break;
            case 3:
                request.position = intVal;
                break;
            case 4:
                request.hero = strVal;
                break;
            case AVATAR_KEY:
                request.userHeader = strVal;
                break;
            case NICKNAME_KEY:
                request.userName = strVal;
                break;
            default:
                break;
        }
    }

    public String getField(int field) {
        String value = "";
        switch (field) {
            case 0:
                // Values become text through string concatenation, so gender 1 gives "1" and a
                // null string field gives "null". Unknown keys return an empty string.
                value += request.gender;
                break;
            case 1:
                value += request.birthday;
                break;
            case 2:
                value += request.city;
                break;
            case 3:
                value += request.position;
                break;
            case 4:
                value += request.hero;
                break;
            case AVATAR_KEY:
                value += request.userHeader;
                break;
            case NICKNAME_KEY:
                value += request.userName;
                break;
            default:
                break;
        }
        return value;
    }
}
