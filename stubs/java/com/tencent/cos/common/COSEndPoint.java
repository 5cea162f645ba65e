// Stand-in for the Tencent COS SDK: the storage region (only Guangzhou is used).
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ("gz");

    private final String region;

    COSEndPoint(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
