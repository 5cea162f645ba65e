// Stand-in for the Tencent COS SDK: the creation of a directory bucket/cosPath.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.ICmdTaskListener;

public class CreateDirRequest extends COSRequest {

    private String bizAttr;
    private ICmdTaskListener listener;

    public void setBizAttr(String bizAttr) {
        this.bizAttr = bizAttr;
    }

    public void setListener(ICmdTaskListener listener) {
        this.listener = listener;
    }

    public ICmdTaskListener getListener() {
        return listener;
    }
}
