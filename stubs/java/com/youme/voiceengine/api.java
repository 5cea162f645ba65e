// Stand-in for the YouMe voice engine (a device: microphone and speaker). init answers event 0
// (init ok) and a join answers event 2 (join ok) to the callback, on the main thread; mute flags
// are kept and can be read back (getters marked stand-in only).
package com.youme.voiceengine;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class api {

    private static final int EVENT_INIT_OK = 0;
    private static final int EVENT_JOIN_OK = 2;
    private static final int ERROR_PARAM = 2;

    private static YouMeCallBackInterface callback;
    private static String channel;
    private static boolean speakerMute = false;
    private static boolean microphoneMute = false;
    private static boolean autoSendStatus = false;
    private static boolean useMobileNetwork = false;
    private static final Map<String, Boolean> otherMicMute = new HashMap<>();

    public static void SetCallback(YouMeCallBackInterface cb) {
        callback = cb;
    }

    public static int init(String appKey, String appSecret, int region, String extRegion) {
        event(EVENT_INIT_OK, "");
        return 0;
    }

    /**
     * Joins the voice channel (one at a time: a join replaces the last one).
     */
    public static int joinChannelSingleMode(String userId, String channelId, int role) {
        if (userId == null || userId.length() == 0 || channelId == null || channelId.length() == 0) {
            return ERROR_PARAM;
        }
        synchronized (api.class) {
            channel = channelId;
        }
        event(EVENT_JOIN_OK, channelId);
        return 0;
    }

    public static int leaveChannelAll() {
        synchronized (api.class) {
            channel = null;
            otherMicMute.clear();
        }
        return 0;
    }

    public static void setAutoSendStatus(boolean enabled) {
        autoSendStatus = enabled;
    }

    public static void setUseMobileNetworkEnabled(boolean enabled) {
        useMobileNetwork = enabled;
    }

    /**
     * Only stores the flag; this stub plays no sound, while the real engine silences its speaker.
     */
    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    /**
     * Only stores the flag; this stub records no audio, while the real engine mutes its
     * microphone.
     */
    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    /**
     * Only records the flag per user; no remote voice is muted here, unlike the real engine.
     */
    public static int setOtherMicMute(String userId, boolean mute) {
        synchronized (api.class) {
            otherMicMute.put(userId, mute);
        }
        return 0;
    }

    /**
     * Stand-in only: the speaker mute flag last set.
     */
    public static boolean getSpeakerMute() {
        return speakerMute;
    }

    /**
     * Stand-in only: the microphone mute flag last set.
     */
    public static boolean getMicrophoneMute() {
        return microphoneMute;
    }

    /**
     * Stand-in only: whether another user's microphone was muted (false if never set).
     */
    public static synchronized boolean getOtherMicMute(String userId) {
        Boolean mute = otherMicMute.get(userId);
        return mute != null && mute;
    }

    /**
     * Stand-in only: the channel joined, or null.
     */
    public static synchronized String getChannel() {
        return channel;
    }

    private static void event(final int eventType, final String roomId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                YouMeCallBackInterface cb = callback;
                if (cb != null) {
                    cb.onEvent(eventType, 0, roomId, null);
                }
            }
        });
    }
}
