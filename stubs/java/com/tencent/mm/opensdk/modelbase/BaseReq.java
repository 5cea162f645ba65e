// Stand-in for the WeChat open SDK: the base of the requests sent with IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
