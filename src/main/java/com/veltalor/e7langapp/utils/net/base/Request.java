/*
 * Base for outgoing requests. Each subclass supplies a JSON body and, in getPacket, fills the
 * two-short header with the value from getLength and an action code.
 */
package com.veltalor.e7langapp.utils.net.base;

import java.io.UnsupportedEncodingException;

/**
 * [用于格式化输出请求数据]
 */
public abstract class Request {
    /**
     * 请求数据包
     * <h1>protocol</h1>
     * <b>[2byte:data_length, 2byte:action, nbyte:data]</b>
     */
    public short[] header;

    public Request() {
        header = new short[2];
    }

    public abstract String getBody();

    /**
     * Counts the UTF-8 bytes of the body and adds 4 for the header, so a 10-byte body gives 14.
     * Lengths fit in the short only up to 32767. If the encoding fails, 0 is returned.
     */
    public short getLength(String content) {
        short length = 0;
        try {
            length = (short) (content.getBytes("utf-8").length + 4);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    public abstract short[] getPacket();
}
