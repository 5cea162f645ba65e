/*
 * Starts asynchronous uploads of a local file to a path in the bucket through the shared COS
 * client, using the signature already stored on CosManager. uploadFile reports its outcome to the
 * static uploadCallback and turns a successful URL into a marker-prefixed relative path.
 * uploadFileWithSha1 computes the file's SHA-1 up front and only logs its results.
 */
package com.veltalor.e7langapp.utils.cloud.storage;

import android.util.Log;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.SHA1Utils;

/**
 * 上传帮助类
 */
public class CosUploader {

    /**
     * Shared by every upload in flight. ImageUploader.upload assigns it just before each
     * uploadFile call, so results go to whichever callback was set last, and nothing is reported
     * while it is null.
     */
    static ImageUploader.UploadCallback uploadCallback;

    public static void uploadFile(final CosManager manager, String cosPath, String srcPath) {
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(manager.bucket);
        request.setCosPath(cosPath);
        request.setSrcPath(srcPath);
        request.setInsertOnly("0");
        // Reads the sign stored by setSign. It must be set before this call, as
        // ImageUploader.upload does, or the request carries null.
        request.setSign(manager.getSign());
        request.setSha(request.getsha());
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest request, long current, long total) {
                // Computed as a double before truncating, so 512 of 2048 bytes gives 25. The value
                // is only logged and never forwarded to the callback.
                long progress = (long) (100.00 * current / total);
                Log.w("XIAO", "progress =" + progress + "%");
            }

            // A cancel is logged but never reported to uploadCallback.
            @Override
            public void onCancel(COSRequest request, COSResult result) {
                Log.w("XIAO", "上传出错： ret =" + result.code + "; msg =" + result.msg);
            }

            @Override
            public void onSuccess(COSRequest request, COSResult result) {
                PutObjectResult putObjectResult = (PutObjectResult) result;
                long code = putObjectResult.code;
                String msg = putObjectResult.msg;
                String access_url = putObjectResult.access_url;
                String resource_path = putObjectResult.resource_path;
                String url = putObjectResult.url;
                Log.w("XIAO", " 上传结果： ret=" + code + "; msg =" + msg + "\n"
                        + (" access_url= " + (access_url == null ? "null" : access_url) + "\n")
                        + (" resource_path= " + (resource_path == null ? "null" : resource_path) + "\n")
                        + (" url= " + (url == null ? "null" : url)));

                // Keeps only the part from the first "/images/" onward, so a url ending in
                // .../x/images/a.png becomes /images/a.png. A url without that segment passes
                // through whole.
                if (url != null && url.indexOf("/images/") >= 0) {
                    url = url.substring(url.indexOf("/images/"),url.length());
                }
                if (uploadCallback != null) {
                    // Success yields URL_MARKER followed by the path, for example
                    // "@#url:/images/a.png". A null url is reported with the same error text that
                    // onFailed sends.
                    uploadCallback.onResult(url == null ? "上传出错" : ImageUploader.URL_MARKER + url);
                }
            }

            @Override
            public void onFailed(COSRequest request, COSResult result) {
                Log.w("XIAO", "上传出错： ret =" + result.code + "; msg =" + result.msg);
                if (uploadCallback != null) {
                    uploadCallback.onResult("上传出错");
                }
            }
        });
        manager.client.putObject(request);
    }

    public static void uploadFileWithSha1(final CosManager manager, String cosPath, String srcPath) {
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(manager.bucket);
        request.setCosPath(cosPath);
        request.setSrcPath(srcPath);
        request.setInsertOnly("0");
        request.setSign(manager.getSign());
        // Hashes the whole file on the calling thread before queuing. uploadFile instead takes the
        // value from request.getsha().
        request.setSha(SHA1Utils.getFileSha1(srcPath));
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest request, long current, long total) {
                long progress = (long) (100.00 * current / total);
                Log.w("XIAO", "progress =" + progress + "%");
            }

            @Override
            public void onCancel(COSRequest request, COSResult result) {
                Log.w("XIAO", "上传出错： ret =" + result.code + "; msg =" + result.msg);
            }

            // Only logs the result; this variant never notifies uploadCallback.
            @Override
            public void onSuccess(COSRequest request, COSResult result) {
                PutObjectResult putObjectResult = (PutObjectResult) result;
                long code = putObjectResult.code;
                String msg = putObjectResult.msg;
                String access_url = putObjectResult.access_url;
                String resource_path = putObjectResult.resource_path;
                String url = putObjectResult.url;
                Log.w("XIAO", " 上传结果： ret=" + code + "; msg =" + msg + "\n"
                        + (" access_url= " + (access_url == null ? "null" : access_url) + "\n")
                        + (" resource_path= " + (resource_path == null ? "null" : resource_path) + "\n")
                        + (" url= " + (url == null ? "null" : url)));
            }

            @Override
            public void onFailed(COSRequest request, COSResult result) {
                Log.w("XIAO", "上传出错： ret =" + result.code + "; msg =" + result.msg);
            }
        });
        manager.client.putObject(request);
    }
}
