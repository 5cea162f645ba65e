// Stand-in for the Tencent COS SDK: the client configuration. The values are kept; the local
// store needs none of them.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {

    private String endPoint;
    private int connectionTimeout;
    private int socketTimeout;
    private int maxConnectionsCount;
    private int maxRetryCount;

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint.getRegion();
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public void setSocketTimeout(int millis) {
        socketTimeout = millis;
    }

    public void setMaxConnectionsCount(int count) {
        maxConnectionsCount = count;
    }

    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }
}
