// Stand-in for the Tencent COS SDK: the result of creating a directory.
package com.tencent.cos.model;

public class CreateDirResult extends COSResult {

    /**
     * Creation time, in seconds since the epoch.
     */
    public long ctime;
}
