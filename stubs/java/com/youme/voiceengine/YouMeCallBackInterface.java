// Stand-in for the YouMe voice engine: the callback set with api.SetCallback.
package com.youme.voiceengine;

public interface YouMeCallBackInterface {

    /**
     * eventType 0 = init ok, 2 = join ok; errorCode 0 = ok.
     */
    void onEvent(int eventType, int errorCode, String roomID, Object param);

    void onRequestRestAPI(int requestID, int errorCode, String query, String body);

    void onMemberChange(String channelID, MemberChange[] changes);
}
