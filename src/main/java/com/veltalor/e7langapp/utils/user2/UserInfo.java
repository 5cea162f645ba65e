package com.veltalor.e7langapp.utils.user2;

import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.h.profile.ProfileResponse;
import com.veltalor.e7langapp.utils.net.user.UserResponse;
import com.veltalor.e7langapp.utils.net.userinfo.UserInfoResponse;

/**
 * Plain mutable holder. Each updateCounts overload writes only its own subset of fields, so fields
 * it skips keep values from earlier calls.
 */
public class UserInfo {

    // User basic info
    public int loginState;
    public long expireTime;
    public String token;
    public int verified;
    public String account;
    public int mode;
    public int pageIndex;
    public int total;
    public long timestamp;
    public String nickname;
    /**
     * Starts as "" rather than null until an update copies a value in.
     */
    public String hero = "";
    public int rank;
    public int score;
    public int wins;
    public int losses;
    public double ticketIncome;
    public double giftIncome;
    public String deviceId;

    public int userType;

    // User info
    public boolean enabled;
    public String name;
    public String url;
    public String tag;
    public String cover;
    public String note;
    public int type;
    public int code;
    public long updateTime;
    public int auditState;
    public String desc;
    public String subtitle;
    public String label;
    public String image;
    public int level;
    public int grade;
    public int amount;
    public int text;
    public int weight;
    public int kind;
    public int done;
    public int totalCount;
    public String phone;

    public int current;

    public void updateCounts(UserProfile profile) {
        enabled = profile.success;
        loginState = profile.userId;
        expireTime = profile.userToken;
        verified = profile.isGod;
        token = profile.name;
        account = profile.header;
        mode = profile.gender;
        pageIndex = profile.level;
        total = profile.position;
        timestamp = profile.birthday;
        nickname = profile.city;
        hero = profile.hero;
        rank = profile.regTime;
        score = profile.freeTicket;
        wins = profile.totalTicket;
        losses = profile.gift;
        deviceId = profile.deviceId;
        ticketIncome = profile.ticketIncome;
        giftIncome = profile.giftIncome;
        kind = profile.firstLogin;
        phone = profile.phone;
    }

    /**
     * status is always written. The other fields are copied only when authStatus is 1, so any
     * other status leaves them as they were.
     */
    public void updateCounts(ProfileResponse profile) {
        auditState = profile.authStatus;
        if (profile.authStatus == 1) {
            type = profile.userPlatform;
            level = profile.userLevelType;
            grade = profile.userPostType;
            name = profile.historyRecord;
            subtitle= profile.expertHeroes;
            label = profile.heroHonor;
            url = profile.phoneNum;
            image = profile.levelScreenShots;
            desc = profile.heroScreenShots;
            tag = profile.idForward;
            note = profile.idBack;
            code = profile.authTime;
            updateTime = profile.authedTime;
            done = profile.goodEvaluation;
            totalCount = profile.totalEvaluation;
            text = profile.winGames;
            amount = profile.totalGames;
            weight = profile.orderNumber;
            cover = profile.title;
        }
    }

    /**
     * Leaves verified, enabled and the ticket and income fields untouched.
     */
    public void updateCounts(UserResponse profile) {
        expireTime = profile.userToken;
        userType = profile.userType;
        mode = profile.gender;
        pageIndex = profile.level;
        timestamp = profile.birthday;
        total = profile.position;
        loginState = profile.userId;
        token = profile.userName;
        account = profile.userHeader;
        nickname = profile.city;
        hero = profile.hero;
    }

    /**
     * Leaves loginState and expireTime as they were.
     */
    public void updateCounts(UserInfoResponse profile) {
        verified = profile.isGod;
        token = profile.userName;
        account = profile.userHeader;
        mode = profile.gender;
        pageIndex = profile.level;
        total = profile.position;
        timestamp = profile.birthday;
        nickname = profile.city;
        hero = profile.hero;
        score = profile.freeTicket;
        wins = profile.totalTicket;
        losses = profile.gift;
        ticketIncome = profile.ticketIncome;
        giftIncome = profile.giftIncome;
    }

    /**
     * Zero totalCount returns "0%" before the float division by zero. Otherwise the result is
     * truncated, e.g. done 2 of 3 gives 66.66, shown as "66%".
     */
    public String getProgressText() {
        return totalCount == 0 ? "0%" : (int) ((float) done / totalCount * 100) + "%";
    }
}
