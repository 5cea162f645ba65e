/*
 * Lazily creates one holder whose single request object is shared by reference between the two
 * steps, so edits made in one step are seen in the other without passing anything through intents.
 */
package com.veltalor.e7langapp.activity.authentication_okami;

import com.veltalor.e7langapp.utils.protocol.profile.UserProfileRequest;

/**
 * Holds the one god-authentication request that both steps fill in: ActivityAuthenticationIdCard
 * writes the game data, ActivityAuthenticationPhone adds phone, code and ID card and sends it.
 */
public class AuthDataHolder {

    private static AuthDataHolder instance;

    private UserProfileRequest info = new UserProfileRequest();

    public static AuthDataHolder getInstance() {
        if (instance == null) {
            instance = new AuthDataHolder();
        }
        return instance;
    }

    private AuthDataHolder() {
    }

    /**
     * The same object on every call, until clear() starts a new application.
     */
    public UserProfileRequest getInfo() {
        return info;
    }

    /**
     * Drops what an earlier application filled in.
     */
    public void clear() {
        // Replaces the object rather than resetting it, so a reference taken earlier through
        // getInfo keeps its old values.
        info = new UserProfileRequest();
    }
}
