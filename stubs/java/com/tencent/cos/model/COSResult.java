// Stand-in for the Tencent COS SDK: the result of a request; code 0 is success.
package com.tencent.cos.model;

public class COSResult {

    public int code;
    public String msg;
}
