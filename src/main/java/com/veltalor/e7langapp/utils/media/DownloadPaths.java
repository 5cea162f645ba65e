/*
 * Builds the app's storage folders under the external files directory and falls back to internal
 * storage when that is unavailable. Every request creates its folder again. The picture, audio and
 * image folders sit inside cache, so clearCache's deletion under the cache path removes them too.
 */
package com.veltalor.e7langapp.utils.media;

import android.content.Context;

import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.util.CacheUtils;

import java.io.File;

/**
 * 本地文件目录：下载的安装包，以及可以清理的缓存（图片、语音）
 */
public class DownloadPaths {

    private static DownloadPaths instance;

    public static DownloadPaths getInstance() {
        if (instance == null) {
            instance = new DownloadPaths();
        }
        return instance;
    }

    private String dir(String name) {
        Context context = AppContext.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        // The result is ignored: a folder that already exists is fine, and the path is returned
        // even if creation failed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 安装包下载目录，以 / 结尾
     */
    public String getDownloadPath() {
        // The trailing slash lets callers append a file name directly.
        return dir("download") + "/";
    }

    public String getCachePath() {
        return dir("cache");
    }

    /**
     * 选择或拍摄的图片目录，以 / 结尾
     */
    public String getPictureDir() {
        return dir("cache/picture") + "/";
    }

    public String getAudioDir() {
        return dir("cache/audio");
    }

    public String getImageDir() {
        return dir("cache/image");
    }

    public void clearCache(Context context, CleanListener listener) {
        CacheUtils.clearExternalCache(context);
        CacheUtils.deleteRecursively(getCachePath(), false);
        // The listener is called on the caller's thread once both deletions return; a null
        // listener throws here, after the cache has been cleared.
        listener.onComplete();
    }

    public interface CleanListener {
        void onComplete();
    }
}
