/*
 * Builds the paged room list query and keeps the user's filter choices between sessions. The
 * filters use -1 to mean unset. getBody sends a filter key only when its value is not -1,
 * saveFilter stores all three as they are, and loadFilter restores them, falling back to -1 for
 * any missing key. validationMessage then reports the first filter still unset.
 */
package com.veltalor.e7langapp.utils.h.roomlist;

import android.content.Context;
import android.text.TextUtils;

import com.veltalor.e7langapp.utils.constants.ActionCode;
import com.veltalor.e7langapp.utils.messaging.PrefsHelper;
import com.veltalor.e7langapp.utils.net.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomListRequest extends Request {

    public int roomCount;

    public int userId = -1;
    public long token = -1;
    // 用户等级
    public int userLevel = -1;

    // 平台
    public int platform = -1;
    // 模式
    public int mode = -1;

    /**
     * Sent as list_position, and RoomListResponse reads a list_position back from its reply.
     */
    public int listPosition = 0;

    @Override
    public String getBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_token", token);
            object.put("room_count", roomCount);
            object.put("list_position", listPosition);
            // Example: userLevel 3, platform -1 and mode 2 give a body with user_level and
            // room_mode but no room_platform key.
            if (userLevel != -1)
                object.put("user_level", userLevel);
            if (platform != -1)
                object.put("room_platform", platform);
            if (mode != -1)
                object.put("room_mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public short[] getPacket() {
        header[0] = getLength(getBody());
        header[1] = ActionCode.action2007;
        return header;
    }

    public void saveFilter(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_level", userLevel);
            object.put("room_platform", platform);
            object.put("room_mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefsHelper.saveRoomList(context, object.toString());
    }

    public void loadFilter(Context context) {
        String data = PrefsHelper.getRoomList(context);
        try {
            // A null or empty stored string skips parsing and leaves every field as it was.
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                // saveFilter stores no user id or token, so these keep their values.
                userId = object.optInt("user_id", userId);
                token = object.optLong("user_token", token);
                userLevel = object.optInt("user_level", -1);
                platform = object.optInt("room_platform", -1);
                mode = object.optInt("room_mode", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks level, then platform, then mode, and returns the message for the first one still at
     * -1. With all three set it returns an empty string.
     */
    public String validationMessage() {
        String message = "";
        if (userLevel == -1) {
            message = "请选等级";
        } else if (platform == -1) {
            message = "请选择平台";
        } else if (mode == -1) {
            message = "请选择模式";
        }
        return message;
    }
}
