// Stand-in for the Tencent COS SDK: an upload of a local file to bucket/cosPath.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.SHA1Utils;

public class PutObjectRequest extends COSRequest {

    private String srcPath;
    private String insertOnly;
    private boolean sliceFlag;
    private String sha;
    private IUploadTaskListener listener;

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /**
     * "0" lets the upload replace an existing object; anything else (or unset) refuses to.
     */
    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    public void setSliceFlag(boolean sliceFlag) {
        this.sliceFlag = sliceFlag;
    }

    /**
     * The SHA-1 the object must have; the upload fails if the file's differs.
     */
    public void setSha(String sha) {
        this.sha = sha;
    }

    /**
     * The SHA-1 set, else that of the source file (null if it can't be read).
     */
    public String getsha() {
        if (sha != null) {
            return sha;
        }
        return srcPath == null ? null : SHA1Utils.getFileSha1(srcPath);
    }

    public String getSha() {
        return sha;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
