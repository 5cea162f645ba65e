/*
 * Uploads a local image to a COS bucket and reports progress and outcome to one registered
 * UploadListener. init must run first, because every request method calls the cosClient it builds.
 * uploadImage fetches a signature on the shared socket executor, stores it in sign, then starts a
 * thread that builds a dated object path and passes a PutObjectRequest to the client. The upload
 * callbacks forward byte counts and a result string to the listener, and the string carries
 * URL_PREFIX on success.
 */
package com.veltalor.e7langapp.utils.messaging;

import android.content.Context;
import android.util.Log;

import com.veltalor.e7langapp.utils.request.signature.UploadSignatureRequest;
import com.veltalor.e7langapp.utils.request.signature.UploadSignatureResponse;
import com.veltalor.e7langapp.utils.socket.ApiRequestTask;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.CreateDirRequest;
import com.tencent.cos.model.CreateDirResult;
import com.tencent.cos.model.GetObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.ICmdTaskListener;
import com.tencent.cos.task.listener.IDownloadTaskListener;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * cos上传文件工具类
 *
 */

public class CloudUploader {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static CloudUploader instance;
    /**
     * Null until init runs; a later init call replaces it.
     */
    private COSClient cosClient;
    /**
     * Holds one listener at a time, and each callback checks it for null, so events arriving with
     * no listener are dropped.
     */
    private UploadListener uploadListener;
    /**
     * Written by uploadImage from the signature response and read back through getSign when
     * doUpload builds the request.
     */
    private String sign = null;

    /**
     * Marks a successful upload: the listener gets this prefix plus the public URL through
     * onResult, so any message starting with it is a result, not an error.
     */
    public static final String URL_PREFIX = "@#url:";

    public static CloudUploader getInstance() {
        if (instance == null) {
            instance = new CloudUploader();
        }
        return instance;
    }

    private CloudUploader() {

    }

    /**
     * Synchronized on this instance so that concurrent init calls do not interleave; both timeouts
     * are 30*1000 ms, which is 30 seconds.
     */
    public void init(Context context, String persistenceId) {
        synchronized (this) {
            COSConfig config = new COSConfig();
            config.setEndPoint(COSEndPoint.COS_GZ);

            config.setConnectionTimeout(30*1000);
            config.setSocketTimeout(30*1000);
            config.setMaxConnectionsCount(10);
            config.setMaxRetryCount(3);

            cosClient = new COSClient(context, "your_cos_app_id",config, persistenceId);
        }
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return this.sign;
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    /**
     * Fetches a fresh signature first. Only on success is it stored and the upload started,
     * because doUpload reads the stored sign. A failed request reports "获取sign失败" through onResult.
     */
    public void uploadImage(final String path) {

        UploadSignatureRequest request = new UploadSignatureRequest();
        ApiRequestTask task = new ApiRequestTask(request, new ApiRequestTask.ResponseListener() {
            @Override
            public void onResponse(String responseText) {
                UploadSignatureResponse res = new UploadSignatureResponse();
                res.parse(responseText);
                if (res.success) {
                    // Must be stored before uploadInBackground, since doUpload reads the signature
                    // from this field and not from the response.
                    CloudUploader.this.setSign(res.data);
                    CloudUploader.this.uploadInBackground(path);
                }else{
                    if (uploadListener != null) {
                        uploadListener.onResult("获取sign失败");
                    }
                }
            }
        });
        // The request runs on the shared SocketExecutor pool, so uploadImage returns before any
        // response or upload happens.
        SocketExecutor.getInstance().getExecutor().execute(task);
    }

    private void uploadInBackground(final String srcPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudUploader.this.doUpload(srcPath);
            }
        }).start();
    }

    private void doUpload(String srcPath) {
        PutObjectRequest request = new PutObjectRequest();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Random random = new Random();
        // The name is the current millis with a random number from 0 to 99998 appended, not
        // zero-padded; e.g. millis 123 and random 45 give "12345.png".
        String fileName = "" + System.currentTimeMillis() + random.nextInt(99999) + ".png";
        String prefix;
        String dateStr = dateFormat.format(new Date());
        // The yyyy/MM/dd pattern puts each day's uploads in its own year/month/day folder under
        // images/.
        prefix = "images/" + dateStr + "/";
        String cosPath = prefix + fileName;

        request.setBucket("yb3en54o");
        request.setCosPath(cosPath);
        request.setSrcPath(srcPath);
        request.setSign(this.getSign());
        request.setInsertOnly("0");
        request.setSliceFlag(false);
        Log.i("dev","bucket=yb3en54o\n cosPath=" + cosPath);
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {

                // Relies on putObject delivering a PutObjectResult; a null result sends nothing to
                // the listener.
                PutObjectResult res = (PutObjectResult) cosResult;
                if (res != null) {
                    Log.i("dev", "上传结果:access_url=" + res.access_url + "   \nurl=" + res.url + " \nresource_path=" + res.resource_path + "   \nsource_url=" + res.source_url);
                    // Keeps res.url from its first "/images/" to the end, so a url ending in
                    // "/images/a/b.png" yields "/images/a/b.png".
                    String relativePath = res.url.substring(res.url.indexOf("/images/"),res.url.length());
                    if (uploadListener != null) {
                        // Failure and cancel texts use the same onResult, so the prefix is the
                        // only way a listener can tell a URL apart from them.
                        uploadListener.onResult(URL_PREFIX + "http://pic.example" + relativePath);
                    }
                }
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                Log.i("dev", "上传出错： ret =" + cosResult.code + "; msg =" + cosResult.msg);
                if (uploadListener != null) {
                    // The listener gets only a fixed text; the result's code and msg go to the log
                    // alone.
                    uploadListener.onResult("上传出错");
                }
            }

            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                if (uploadListener != null) {
                    uploadListener.onProgress(currentSize, totalSize);
                }
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                Log.i("dev", "取消上传 ");
                if (uploadListener != null) {
                    uploadListener.onResult("取消上传");
                }
            }
        });

        cosClient.putObject(request);
    }

    /**
     * Downloads with fixed URL and path strings and no signature, logging code, message and
     * progress; the UploadListener is not involved.
     */
    public void downloadSample() {
        GetObjectRequest request = new GetObjectRequest("下载文件的URL", "本地保存文件的路径");
        request.setSign(null);

        request.setListener(new IDownloadTaskListener() {

            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                Log.w("TEST", "code =" + cosResult.code + "; msg =" + cosResult.msg);
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                Log.w("TEST", "code =" + cosResult.code + "; msg =" + cosResult.msg);
            }

            @Override
            public void onCancel(COSRequest cosRequest, COSResult cosResult) {

            }

            @Override
            public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                // Float division gives a percentage: 250 of 1000 gives 25.0, logged as 25%; a
                // totalSize of 0 yields Infinity or NaN instead of throwing.
                float progress = (float) currentSize / totalSize * 100.0F;
                Log.w("TEST", "progress =" + (int)progress + "%");
            }
        });

        cosClient.getObject(request);

    }

    /**
     * Requests a directory named "android" with empty bucket, attribute and signature strings, and
     * logs the outcome.
     */
    public void createDirectory() {
        CreateDirRequest request = new CreateDirRequest();
        request.setBucket("");
        request.setCosPath("android");
        request.setBizAttr("");
        request.setSign("");
        request.setListener(new ICmdTaskListener() {
            @Override
            public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                CreateDirResult result = (CreateDirResult) cosResult;
                Log.w("TEST", "目录创建成功： ret=" + result.code + "; msg=" + result.msg + "ctime = " + result.ctime);
            }

            @Override
            public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                Log.w("TEST", "目录创建失败： ret=" + cosResult.code + "; msg=" + cosResult.msg);
            }
        });

        cosClient.createDir(request);
    }

    /**
     * onProgress receives raw byte counts; onResult receives either a URL_PREFIX message or an
     * error or cancel text.
     */
    public interface UploadListener {
        void onProgress(long currentSize, long totalSize);
        void onResult(String msg);
    }
}
