/*
 * Holds the current user's fields in one mutable object. Four updateCounts overloads copy them
 * from four different response types, and each overload writes only its own subset. Fields that an
 * overload does not name keep the values from earlier updates.
 */
package com.veltalor.e7langapp.utils.user2;

import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;
import com.veltalor.e7langapp.utils.net.user.UserResponse;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoResponse;

public class UserInfo {

    // User basic info
    public int userId;
    public long userToken;
    public String userName;
    public int isGod;
    public String header;
    public int gender;
    public int level;
    public int position;
    public long birthday;
    public String city;
    /**
     * The one field with a non-null default, so it reads as "" until an update assigns it.
     */
    public String hero = "";
    public int regTime;
    public int freeTicket;
    public int totalTicket;
    public int gift;
    public double ticketIncome;
    public double giftIncome;
    public String deviceId;

    /**
     * Only the UserResponse overload sets this.
     */
    public int userType;

    // User info
    public boolean success;
    public String historyRecord;
    public String phoneNum;
    public String idForward;
    public String title;
    public String idBack;
    public int platform;
    public int authTime;
    public long authedTime;
    public int auditState;
    public String heroScreenShots;
    public String expertHeroes;
    public String heroHonor;
    public String levelScreenShots;
    public int levelType;
    public int postType;
    public int totalGames;
    public int winGames;
    public int orderNumber;
    public int firstLogin;
    public int goodEvaluation;
    public int totalEvaluation;
    public String phone;

    /**
     * Never written by any method in this class.
     */
    public int current;

    /**
     * This overload also copies success, firstLogin and phone, but not userType.
     */
    public void updateCounts(UserProfile profile) {
        success = profile.success;
        userId = profile.userId;
        userToken = profile.userToken;
        isGod = profile.isGod;
        userName = profile.name;
        header = profile.header;
        gender = profile.gender;
        level = profile.level;
        position = profile.position;
        birthday = profile.birthday;
        city = profile.city;
        hero = profile.hero;
        regTime = profile.regTime;
        freeTicket = profile.freeTicket;
        totalTicket = profile.totalTicket;
        gift = profile.gift;
        deviceId = profile.deviceId;
        ticketIncome = profile.ticketIncome;
        giftIncome = profile.giftIncome;
        firstLogin = profile.firstLogin;
        phone = profile.phone;
    }

    public void updateCounts(ProfileResponse profile) {
        // auditState is always copied. The other fields are copied only when authStatus is 1; for
        // any other status they keep their previous values.
        auditState = profile.authStatus;
        if (profile.authStatus == 1) {
            platform = profile.userPlatform;
            levelType = profile.userLevelType;
            postType = profile.userPostType;
            historyRecord = profile.historyRecord;
            expertHeroes= profile.expertHeroes;
            heroHonor = profile.heroHonor;
            phoneNum = profile.phoneNum;
            levelScreenShots = profile.levelScreenShots;
            heroScreenShots = profile.heroScreenShots;
            idForward = profile.idForward;
            idBack = profile.idBack;
            authTime = profile.authTime;
            authedTime = profile.authedTime;
            goodEvaluation = profile.goodEvaluation;
            totalEvaluation = profile.totalEvaluation;
            winGames = profile.winGames;
            totalGames = profile.totalGames;
            orderNumber = profile.orderNumber;
            title = profile.title;
        }
    }

    /**
     * Leaves isGod, success and the ticket and income fields untouched.
     */
    public void updateCounts(UserResponse profile) {
        userToken = profile.userToken;
        userType = profile.userType;
        gender = profile.gender;
        level = profile.level;
        birthday = profile.birthday;
        position = profile.position;
        userId = profile.userId;
        userName = profile.userName;
        header = profile.userHeader;
        city = profile.city;
        hero = profile.hero;
    }

    /**
     * Leaves userId and userToken as they were.
     */
    public void updateCounts(UserInfoResponse profile) {
        isGod = profile.isGod;
        userName = profile.userName;
        header = profile.userHeader;
        gender = profile.gender;
        level = profile.level;
        position = profile.position;
        birthday = profile.birthday;
        city = profile.city;
        hero = profile.hero;
        freeTicket = profile.freeTicket;
        totalTicket = profile.totalTicket;
        gift = profile.gift;
        ticketIncome = profile.ticketIncome;
        giftIncome = profile.giftIncome;
    }

    /**
     * Zero totalEvaluation returns "0%" before the float division by zero. Otherwise the result is
     * truncated, e.g. goodEvaluation 2 of 3 gives 66.66, shown as "66%".
     */
    public String getProgressText() {
        return totalEvaluation == 0 ? "0%" : (int) ((float) goodEvaluation / totalEvaluation * 100) + "%";
    }
}
