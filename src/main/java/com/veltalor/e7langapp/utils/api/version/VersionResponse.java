/*
 * Parses a version reply: on success it reads the first entry of the data array, and on failure it
 * reads only msg.
 */
package com.veltalor.e7langapp.utils.api.version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.veltalor.e7langapp.utils.api.base.ApiResponse;

/**
 * 获取最新版本号
 */
public class VersionResponse extends ApiResponse {
    public boolean success;
    public String message;

    public String version;
    public String digest;
    public String download;
    public int insideVersion;
    public int isUpdate;

    @Override
    public void parse(String json) {
        try {
            JSONObject ob = new JSONObject(json);
            success = ob.optBoolean("success");
            // Only one branch runs, so on success message stays null, and on failure the version
            // fields keep their defaults.
            if (success) {
                JSONArray versionArray = ob.optJSONArray("data");
                // A missing or empty array leaves every version field null or 0.
                if (versionArray != null && versionArray.length() > 0) {
                    // If this element is not an object, a JSONException is thrown and the catch
                    // leaves the remaining fields unset.
                    JSONObject data = versionArray.getJSONObject(0);
                    version = data.optString("ver_version");
                    digest = data.optString("ver_digest");
                    download = data.optString("ver_download");
                    insideVersion = data.optInt("ver_inside_version");
                    isUpdate = data.optInt("is_update");
                }
            } else {
                message = ob.optString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
