// Stand-in for the WeChat open SDK: the API handle.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * False when the request was not sent.
     */
    boolean sendReq(BaseReq req);
}
