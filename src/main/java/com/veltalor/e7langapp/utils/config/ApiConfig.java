/*
 * Static settings: the two keys are plain public static strings, while each getter reads a system
 * property on every call and falls back to its default.
 */
package com.veltalor.e7langapp.utils.config;

/**
 * 接口配置。服务器地址可以用系统属性 e7lang.socket.host、e7lang.socket.port、e7lang.http.base 指定
 */
public class ApiConfig {

    /**
     * 游密 IM 与语音的 appKey / 密钥
     */
    public static String appKey = "your_youme_app_key";

    public static String encryptedKey = "your_youme_secret";

    public static String getSocketHost() {
        return System.getProperty("e7lang.socket.host", "api.service.example");
    }

    public static int getSocketPort() {
        // parseInt throws NumberFormatException if the port property holds something that is not a
        // number.
        return Integer.parseInt(System.getProperty("e7lang.socket.port", "5874"));
    }

    public static String getHttpBase() {
        return System.getProperty("e7lang.http.base", "http://api.service.example");
    }
}
