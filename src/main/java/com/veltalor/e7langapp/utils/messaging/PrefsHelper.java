/*
 * Static helpers over SharedPreferences. Each call opens the named preferences file, reads or
 * writes one key, and writes through Editor.commit, so the write is finished when the method
 * returns. The generic helpers take a file name and a key. The typed helpers below fix the file to
 * NAME_OF_XML for login data or "wavexml" for flags and cached room and game strings. A missing
 * string reads as "" and a missing boolean reads as false, and the first-time checks negate that
 * default.
 */
package com.veltalor.e7langapp.utils.messaging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 偏好设置信息，操作上层 SharedPreferences
 */
@SuppressLint("WrongConstant")
public class PrefsHelper {

    /**
     * The class-level WrongConstant suppression covers passing MODE_APPEND; the readers below open
     * the same names with MODE_PRIVATE.
     */
    public static void saveString(Activity activity, String argsName, String argsKey, String value) {
        SharedPreferences sp = activity.getSharedPreferences(argsName, Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putString(argsKey, value);
        // commit blocks until the write ends and returns a success flag, which is ignored here.
        e.commit();
    }

    public static void saveBoolean(Activity activity, String argsName, String argsKey, boolean value) {
        SharedPreferences sp = activity.getSharedPreferences(argsName, Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(argsKey, value);
        e.commit();
    }

    /**
     * Activity is a Context, so a call passing an Activity picks the more specific Activity
     * overload, which does the same write.
     */
    public static void saveBoolean(Context context, String argsName, String argsKey, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(argsName, Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(argsKey, value);
        e.commit();
    }

    public static void saveString(Context context, String argsName, String argsKey, String value) {
        SharedPreferences sp = context.getSharedPreferences(argsName, Context.MODE_APPEND);
        SharedPreferences.Editor e = sp.edit();
        e.putString(argsKey, value);
        e.commit();
    }

    /**
     * A missing key gives "", so a stored empty string and no value look alike; a key holding a
     * non-string value makes getString throw ClassCastException.
     */
    public static final String getString(Activity c, String sName, String key) {
        SharedPreferences sp = c.getSharedPreferences(sName, Context.MODE_APPEND);
        return sp.getString(key, "");
    }

    public static final boolean getBoolean(Activity c, String sName, String key) {
        SharedPreferences sp = c.getSharedPreferences(sName, Context.MODE_APPEND);
        return sp.getBoolean(key, false);
    }

    public static final boolean getBoolean(Context c, String sName, String key) {
        SharedPreferences sp = c.getSharedPreferences(sName, Context.MODE_APPEND);
        return sp.getBoolean(key, false);
    }

    public static final String getString(Context context, String sName, String key) {
        SharedPreferences sp = context.getSharedPreferences(sName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static final void remove(Context context,String sName,String key){
        SharedPreferences sp = context.getSharedPreferences(sName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Collects the values, not the keys, each turned to text with toString, in the iteration order
     * of the map from getAll.
     */
    public static final List<String> getAllValues(Activity c, String sName) {
        SharedPreferences sp = c.getSharedPreferences(sName, Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        List<String> listKeys = new ArrayList<>();
        for (Object k : map.values()) {
            listKeys.add(k.toString());
        }
        return listKeys;
    }

    /**
     * Returns an empty list when the file is empty or absent.
     */
    public static final ArrayList<String> getAllKeys(Context context, String sName) {
        SharedPreferences sp = context.getSharedPreferences(sName, Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        ArrayList<String> listKeys = new ArrayList<>();
        for (String k : map.keySet()) {
            listKeys.add(k);
        }
        return listKeys;
    }

    /**
     * Counts entries of every type, booleans and strings alike.
     */
    public static final int count(Activity c, String sName) {
        SharedPreferences sp = c.getSharedPreferences(sName, Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        return map.size();
    }

    public static final void clear(Context c, String sName) {
        SharedPreferences sp = c.getSharedPreferences(sName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        e.commit();
    }

    /**
     * Removes only the first key whose value matches, in getAll's iteration order, then stops;
     * further keys with the same value stay.
     */
    public static void removeByValue(Activity c, String sName, String value) {
        Map<String, ?> map = c.getSharedPreferences(sName, Context.MODE_PRIVATE).getAll();

        for (String k : map.keySet()) {
            // Rereads each value through getString, so a boolean entry met before a match throws
            // ClassCastException.
            String valTemp = getString(c, sName, k);

            if (valTemp.equals(value)) {
                remove(c, sName, k);
                break;
            }
        }
    }



    /**
     * 保存登录信息
     */
    public final static String NAME_OF_XML = "waveLogin";
    public final static String KEY_LOGIN = "login";

    /**
     * getLogin returns "" when nothing is saved, and clearLogin removes this one key only.
     */
    public static void saveLogin(Context c, String value) {
        saveString(c, NAME_OF_XML, KEY_LOGIN, value);
    }


    public static String getLogin(Context c) {
        return getString(c, NAME_OF_XML, KEY_LOGIN);
    }

    public static void clearLogin(Context c) {
        remove(c,NAME_OF_XML,KEY_LOGIN);
    }

    /**
     * Separate from NAME_OF_XML, so clearing the login file leaves these flags and cached strings
     * in place.
     */
    private final static String NAME_OF_XML_APP = "wavexml";
    /**
     * This exact text is the key stored on disk; renaming it would make isFirstLoading return true
     * again where the flag was already saved.
     */
    private final static String KEY_FIRST_LOADING_SAVE = "fisrtLoading";

    /**
     * 判断是否是首次登录
     *
     * @param c
     * @return
     */

    public static boolean isFirstLoading(Context c) {
        // The stored flag is negated: true until markFirstLoadingDone stores true, and false
        // afterwards.
        return !getBoolean(c, NAME_OF_XML_APP, KEY_FIRST_LOADING_SAVE);
    }

    /**
     * Only ever stores true; the flag stays set until the key or the whole file is removed.
     */
    public static void markFirstLoadingDone(Context context) {
        saveBoolean(context, NAME_OF_XML_APP, KEY_FIRST_LOADING_SAVE, true);
    }

    /**
     * Each save/get pair below reads and writes through the same key field.
     */
    private static String roomUserInfo = "roomUserInfo";

    public static void saveRoomUserInfo(Context context,String Roomuser){
        saveString(context,NAME_OF_XML_APP,roomUserInfo,Roomuser);
    }

    public static String getRoomUserInfo(Context context){
        return getString(context,NAME_OF_XML_APP,roomUserInfo);
    }

    private static String roomList = "roomList";

    public static void saveRoomList(Context context,String roomListMsg){
        saveString(context,NAME_OF_XML_APP,roomList,roomListMsg);
    }

    public static String getRoomList(Context context){
        return getString(context,NAME_OF_XML_APP,roomList);
    }

    private static String openRoom = "openRoom";

    public static void saveOpenRoom(Context context,String openRoomMsg){
        saveString(context,NAME_OF_XML_APP,openRoom,openRoomMsg);
    }

    public static String getOpenRoom(Context context){
        return getString(context,NAME_OF_XML_APP,openRoom);
    }

    /**
     *
     *判断是否是手机登录
     */
    private static String phoneLogin = "isPhoneLogin";
    /**
     * False until setPhoneLogin stores true, because a missing key reads false.
     */
    public static boolean isPhoneLogin(Context context){
        return getBoolean(context, NAME_OF_XML_APP, phoneLogin);
    }

    /**
     * 设置是手机登录
     */
    public static void setPhoneLogin(Context context,boolean isPhoneLogin){
        saveBoolean(context, NAME_OF_XML_APP, phoneLogin, isPhoneLogin);
    }

    /**
     *
     *判断是否是需要请求gameurl
     */
    private static String togameurl = "togameurl";
    /**
     * A missing key reads false, so no gameurl request is flagged until setToGameUrl stores true.
     */
    public static boolean isToGameUrl(Context context){
        return getBoolean(context, NAME_OF_XML_APP, togameurl);
    }

    /**
     * 设置是否需要请求gameurl
     */
    public static void setToGameUrl(Context context,boolean toGameUrl){
        saveBoolean(context, NAME_OF_XML_APP, togameurl, toGameUrl);
    }

    /**
     *
     * 保存游戏用户名
     */
    private static String UserGameName = "UserGameName";
    public static void saveUserGameName(Context context,String UserName){
        saveString(context, NAME_OF_XML_APP, UserGameName, UserName);
    }

    public static String getUserGameName(Context context){
        return getString(context,NAME_OF_XML_APP,UserGameName);
    }

    /**
     * This key text is stored on disk, as with KEY_FIRST_LOADING_SAVE.
     */
    private final static String KEY_FIRST_IN_ROOM = "isFisrtInRoom";

    /**
     * 判断是否是首次进入教室
     *
     * @param c
     * @return
     */
    public static boolean isFirstInRoom(Context c) {
        // As in isFirstLoading, the stored flag is negated. Since a missing key reads false, this
        // is true until markEnteredRoom stores true.
        return !getBoolean(c, NAME_OF_XML_APP, KEY_FIRST_IN_ROOM);
    }

    public static void markEnteredRoom(Context c) {
        saveBoolean(c, NAME_OF_XML_APP, KEY_FIRST_IN_ROOM, true);
    }

    private final static String KEY_START_GAME = "isFisrtInRoomStartGame";

    /**
     * 判断是否是首次进入教室开始游戏
     *
     * @param c
     * @return
     */
    public static boolean isFirstInRoomStartGame(Context c) {
        // The flag is negated here too: true until markStartGameDone stores true.
        return !getBoolean(c, NAME_OF_XML_APP, KEY_START_GAME);
    }

    public static void markStartGameDone(Context c) {
        saveBoolean(c, NAME_OF_XML_APP, KEY_START_GAME, true);
    }

    /**
     * 保存游戏房间信息
     */
    private static String KEY_GAME_ROOMINFO = "roominfo";
    /**
     * Stored in "wavexml" under its own key, apart from the roomUserInfo, roomList and openRoom
     * strings.
     */
    public static void saveRoomInfo(Context context,String roomInfo){
        saveString(context, NAME_OF_XML_APP, KEY_GAME_ROOMINFO, roomInfo);
    }

    public static String getRoomInfo(Context context){
        return getString(context,NAME_OF_XML_APP,KEY_GAME_ROOMINFO);
    }


}
