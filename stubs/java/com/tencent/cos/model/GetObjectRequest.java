// Stand-in for the Tencent COS SDK: a download of an object URL to a local file.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IDownloadTaskListener;

public class GetObjectRequest extends COSRequest {

    private String url;
    private String savePath;
    private IDownloadTaskListener listener;

    public GetObjectRequest(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setListener(IDownloadTaskListener listener) {
        this.listener = listener;
    }

    public IDownloadTaskListener getListener() {
        return listener;
    }
}
