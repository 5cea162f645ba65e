/*
 * Runs the whole image upload flow. init links the COS singleton and a result callback. upload
 * first asks the app's API for an upload signature on the socket executor, then stores it on
 * CosManager and starts the upload under a fresh dated path. Results arrive through UploadCallback
 * as either an error string or URL_MARKER plus the path.
 */
package com.veltalor.e7langapp.utils.cloud.storage;

import android.content.Context;

import com.veltalor.e7langapp.utils.request.signature.UploadSignatureRequest;
import com.veltalor.e7langapp.utils.request.signature.UploadSignatureResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 上传帮助类
 */
public class ImageUploader {


    public  static final String URL_MARKER="@#url:";
    private CosManager cosManager;

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    private UploadCallback callback;

    private static ImageUploader instance;

    private ImageUploader() {

    }

    public static ImageUploader getInstance() {
        if(instance==null){
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * Must run before upload, which uses cosManager without a null check.
     */
    public void init(Context context, UploadCallback callback) {
        synchronized (this) {
            cosManager = CosManager.getInstance();
            cosManager.init(context);
            this.callback = callback;

        }
    }

    public void upload(final String localPath) {
        UploadSignatureRequest uploadSignatureRequest = new UploadSignatureRequest();
        ApiRequestTask task = new ApiRequestTask(uploadSignatureRequest, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String content) {
                UploadSignatureResponse response = new UploadSignatureResponse();
                response.parse(content);
                if (response.success) {
                    cosManager.setSign(response.data);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    Random random = new Random();
                    // The name is the current millis followed by a random number from 0 to 99998,
                    // both as decimal text. This gives a cosPath of images/yyyy/MM/dd/<name>.png
                    // in local time.
                    String fileName = "" + System.currentTimeMillis() + random.nextInt(99999) + ".png";
                    String cosPath = "images/" + sdf.format(new Date()) + "/" + fileName;
                    // Set just before uploadFile because CosUploader reports through this static
                    // field, not through the request.
                    CosUploader.uploadCallback = callback;
                    CosUploader.uploadFile(cosManager, cosPath, localPath);


                } else {
                    if (callback != null) {
                        callback.onResult("获取sign失败");
                    }
                }
            }
        });
        SocketExecutor.getInstance().getExecutor().execute(task);
    }




    public interface UploadCallback {
        void onProgress(long current,long total);
        void onResult(String result);
    }
}
