/*
 * One shared cached thread pool, created lazily under a lock, runs the socket tasks and
 * FileDownloader's downloads. Idle threads are reused, and new ones are added when all are busy.
 */
package com.veltalor.e7langapp.utils.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池。每个 SocketTask 会占住一个线程直到收到回复，所以线程数不固定
 */
public class SocketExecutor {

    private static SocketExecutor instance;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized SocketExecutor getInstance() {
        if (instance == null) {
            instance = new SocketExecutor();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
