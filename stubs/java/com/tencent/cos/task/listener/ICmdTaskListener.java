// Stand-in for the Tencent COS SDK: the listener of a command (create directory, move).
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface ICmdTaskListener {

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);
}
