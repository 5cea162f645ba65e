/*
 * A lazily created singleton that owns the current UserInfo. On first use it restores the login
 * saved in preferences by parsing it into a UserProfile. The getters read from that shared info,
 * and the updateCounts methods forward to it. clear() wipes both the saved login and the in-memory
 * info.
 */
package com.veltalor.e7langapp.utils.user2;

import android.text.TextUtils;

import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.user.ThirdPartyLoginRequest;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;
import com.veltalor.e7langapp.utils.net.user.UserResponse;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoResponse;

public class UserManager {
    private static UserManager instance;
    private UserInfo info = new UserInfo();
    private ThirdPartyLoginRequest callback;

    public static UserManager getInstance() {
        // Not synchronized, so the first call is expected on one thread, and the constructor reads
        // preferences during it.
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    private UserManager() {
        // Restore the saved login
        String text = PrefsHelper.getLogin(AppContext.getInstance().getContext());
        // With no saved login the info keeps its defaults: userId stays 0, so isActive()
        // returns false.
        if (!TextUtils.isEmpty(text)) {
            UserProfile profile = new UserProfile();
            profile.parse(text);
            info.updateCounts(profile);
        }
    }

    // Clear the saved login
    public void clear() {
        PrefsHelper.clearLogin(AppContext.getInstance().getContext());
        // A fresh object replaces the old one, so a reference obtained earlier from getInfo still
        // holds the previous user's data.
        info = new UserInfo();
    }

    public boolean isActive() {
        // A userId of 0 or -1 means no logged-in user; any other value counts as logged in.
        return info.userId != -1 && info.userId != 0;
    }

    public boolean hasUserName() {
        return !TextUtils.isEmpty(info.userName);
    }

    public String getHeader() {
        return info.header;
    }

    public String getUserName() {
        return info.userName;
    }

    public boolean isMale() {
        // Returns true only when gender is 0; any other value gives false.
        return info.gender == 0;
    }

    public String getCity() {
        return info.city;
    }

    public boolean isGod() {
        return info.isGod == 1;
    }

    public int getUserId() {
        return info.userId;
    }

    public void setCallback(ThirdPartyLoginRequest callback) {
        this.callback = callback;
    }

    public ThirdPartyLoginRequest getCallback() {
        return callback;
    }

    public long getUserToken() {
        return info.userToken;
    }

    public UserInfo getInfo() {
        // Returns the live object, so changes made through it are seen by every getter here.
        return info;
    }

    public void updateCounts(UserProfile profile) {
        // Each updateCounts only changes the in-memory info; the login saved in preferences is not
        // rewritten.
        info.updateCounts(profile);
    }

    public void updateCounts(ProfileResponse profile) {
        info.updateCounts(profile);
    }

    public void updateCounts(UserResponse profile) {
        info.updateCounts(profile);
    }

    public void updateCounts(UserInfoResponse profile) {
        info.updateCounts(profile);
    }
}
