// Stand-in for the Tencent COS SDK: the listener of an upload (PutObjectRequest).
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {

    /**
     * result is a PutObjectResult.
     */
    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onProgress(COSRequest request, long currentSize, long totalSize);

    void onCancel(COSRequest request, COSResult result);
}
