// Stand-in for the Tencent COS SDK: a move (rename) of object bucket/cosPath to
// bucket/destFileId.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.ICmdTaskListener;

public class MoveObjectRequest extends COSRequest {

    private String destFileId;
    private int toOverWrite;
    private ICmdTaskListener listener;

    public void setDestFileId(String destFileId) {
        this.destFileId = destFileId;
    }

    public String getDestFileId() {
        return destFileId;
    }

    /**
     * 1 lets the move replace an existing destination; 0 refuses to.
     */
    public void setToOverWrite(int toOverWrite) {
        this.toOverWrite = toOverWrite;
    }

    public int getToOverWrite() {
        return toOverWrite;
    }

    public void setListener(ICmdTaskListener listener) {
        this.listener = listener;
    }

    public ICmdTaskListener getListener() {
        return listener;
    }
}
