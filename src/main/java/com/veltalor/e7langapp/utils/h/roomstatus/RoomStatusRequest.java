/*
 * Reports a room's playing state along with its platform and mode as a JSON body. getPacket
 * rebuilds that body to set the header length and the action2006 code.
 */
package com.veltalor.e7langapp.utils.h.roomstatus;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomStatusRequest extends Request {
    public int userId;
    public long token;

    public int platform;
    public int mode;
    /**
     * 状态
     */
    public boolean playing;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", token);
            // The playing flag is sent under room_isPlay, the same key RoomListResponse reads into
            // gameStarted.
            object.put("room_isPlay", playing);
            object.put("room_platform", platform);
            object.put("room_mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action2006;
        return header;
    }
}
