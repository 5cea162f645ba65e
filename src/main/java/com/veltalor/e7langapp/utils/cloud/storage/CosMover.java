/*
 * Moves one object inside the configured bucket to a new file id. It first fetches a one-off
 * signature for the source path, then hands the request to the COS client, whose listener only
 * logs the outcome.
 */
package com.veltalor.e7langapp.utils.cloud.storage;

import android.util.Log;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.MoveObjectRequest;
import com.tencent.cos.task.listener.ICmdTaskListener;

/**
 * 移动对象到新目录
 */
public class CosMover {

    public static void moveObject(CosManager manager, String srcPath, String destFileId) {

        MoveObjectRequest request = new MoveObjectRequest();
        request.setBucket(manager.bucket);
        request.setCosPath(srcPath);
        request.setDestFileId(destFileId);
        request.setToOverWrite(1);
        // fetchSign blocks on the network here, so this method must not run on the main thread. A
        // null sign is still passed into the request.
        request.setSign(manager.fetchSign(srcPath));

        // 设置回调
        request.setListener(new ICmdTaskListener() {

            @Override
            public void onSuccess(COSRequest request, COSResult result) {
                Log.w("XIAO", "code =" + result.code + "; msg =" + result.msg);
            }

            @Override
            public void onFailed(COSRequest request, COSResult result) {
                Log.w("XIAO", "code =" + result.code + "; msg =" + result.msg);
            }
        });

        // 执行异步移动
        manager.client.moveObjcet(request);
    }
}
