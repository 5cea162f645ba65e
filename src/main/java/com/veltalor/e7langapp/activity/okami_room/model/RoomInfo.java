/*
 * Describes one room and its host, and can persist itself. saveToPrefs writes the fields as one
 * JSON string through PrefsHelper, and loadFromPrefs reads them back under the same keys.
 * clearPrefs stores an empty string, which loadFromPrefs skips, leaving the fields as they are.
 * OkamiRoomManager saves it in setRoomInfo and reads maxCount and userCount for its seats.
 */
package com.veltalor.e7langapp.activity.okami_room.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veltalor.e7langapp.utils.messaging.PrefsHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfo implements Serializable {
    public int godId;         //房间ID
    public String godHeader = "";      //头像URL
    public String godTitle = "";       //段位头衔
    public String godName = "";        //昵称
    public boolean seasonEnded = false;  //赛季是否结束

    public boolean isGod = false ;
    public boolean mustWin = false;
    public int level = 0;

    public int evaluationGood;      //评价好(率)
    public int evaluationAll;       //评价全(率)

    public int mode;
    public int platform;

    /**
     * Divides as floats and rounds with Math.rint, which takes the even neighbour on a tie. So 2
     * of 3 gives 66.67, shown as "67%", and 1 of 8 gives 12.5, shown as "12%". A total of 0
     * returns "0%" before any division.
     */
    public String getEvaluationRate(){
        float good = evaluationGood;
        float all = evaluationAll;

        Log.i("RoomInfo",evaluationAll+"--eva--"+evaluationGood+ "    "+all + "  "+good);
        if (all == 0){
            return  "0%";
        } else {
            return (int) Math.rint(good/all*100)+"%";
        }
    }
    /**
     * A value of 3 makes OkamiRoomManager give its third and fourth seat slots
     * icon_room_head_feng.
     */
    public int maxCount;
    /**
     * Raised by OkamiRoomManager.updateSeat and lowered by removeUser.
     */
    public int userCount;

    public void saveToPrefs(Context context){
        // Keys must match loadFromPrefs exactly, including the spelling room_platfrom, or the
        // field reloads as 0.
        JSONObject obj = new JSONObject();
        try {
            obj.put("god_id",godId);
            obj.put("god_header",godHeader);
            obj.put("god_title",godTitle);
            obj.put("god_name",godName);
            obj.put("room_userCount",userCount);
            obj.put("room_isSeasonEnd",seasonEnded);
            obj.put("evaluateGood",evaluationGood);
            obj.put("evaluateAll",evaluationAll);
            obj.put("room_mode",mode);
            obj.put("room_platfrom",platform);
            obj.put("isGod",isGod);
            obj.put("roomMustWin",mustWin);
            obj.put("room_maxCount",maxCount);
            obj.put("room_level",level);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String info = obj.toString();
        PrefsHelper.saveRoomInfo(context,info);
    }

    public void loadFromPrefs(Context context){
        String strInfo = PrefsHelper.getRoomInfo(context);
        // A null or empty string leaves every field unchanged. Absent keys read as 0, false or an
        // empty string. Text that is not valid JSON is logged with no field changed.
        if (!TextUtils.isEmpty(strInfo)){
            try {
                JSONObject obj =  new JSONObject(strInfo);
                godId = obj.optInt("god_id");
                godHeader =  obj.optString("god_header");
                godTitle =  obj.optString("god_title");
                godName =  obj.optString("god_name");
                userCount = obj.optInt("room_userCount");
                seasonEnded = obj.optBoolean("room_isSeasonEnd");
                evaluationGood =  obj.optInt("evaluateGood");
                evaluationAll =  obj.optInt("evaluateAll");
                mode = obj.optInt("room_mode");
                platform = obj.optInt("room_platfrom");
                isGod = obj.optBoolean("isGod");
                mustWin = obj.optBoolean("roomMustWin");
                maxCount = obj.optInt("room_maxCount");
                level = obj.optInt("room_level");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    public void clearPrefs(Context context){
        PrefsHelper.saveRoomInfo(context,"");
    }
}
