/*
 * Moves download callbacks from whatever thread raises them to the thread that created the
 * dispatcher. Each DownloadListener call packs its arguments into a Bundle under fixed keys, tags
 * the Message with a what code and posts it to handler. handler unpacks the same keys and calls
 * the listener set through setListener, so callbacks run later, in posting order, on the creating
 * thread's looper.
 */
package com.veltalor.e7langapp.utils.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 下载回调消息分发器
 */
class DownloadDispatcher implements DownloadListener {
    
    /**
     * Message codes for the three callback kinds; dispatchMessage ignores any other what.
     */
    private final int successWhat = 1001;
    
    private final int errorWhat = 1002;
    
    private final int progressWhat = 1003;
    
    /**
     * Bundle keys shared by the senders and the handler; each value must use the same key on both
     * sides.
     */
    private final String urlKey = "KEY_URL";
    
    private final String fileNameKey = "KEY_FILE_NAME";
    
    private final String errMsgKey = "KEY_ERR_MSG";
    
    private final String netSizeKey = "KEY_NET_SIZE";
    
    private final String fileSizeKey = "KEY_FILE_SIZE";
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this dispatcher,
     * so that thread needs one. dispatchMessage is overridden, so every message goes straight to
     * this switch rather than through handleMessage.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void dispatchMessage(Message msg) {
            // The listener is read when a message is handled, not when it is sent, so messages
            // handled while it is null are dropped.
            if (null != listener) {
                Bundle b = msg.getData();
                String url = b.getString(urlKey);
                String targetPath = b.getString(fileNameKey);
                
                String errMsg;
                long netSize;
                long fileSize;
                
                switch (msg.what) {
                    case successWhat:
                        listener.onDownloadSuccess(url, targetPath);
                        break;
                    case errorWhat:
                        errMsg = b.getString(errMsgKey);
                        listener.onDownloadError(url, targetPath, errMsg);
                        break;
                    case progressWhat:
                        netSize = b.getLong(netSizeKey);
                        fileSize = b.getLong(fileSizeKey);
                        listener.onDownloadProgress(url, targetPath, netSize, fileSize);
                        break;
                    default:
                        break;
                }
            }
        };
    };
    
    private DownloadListener listener = null;
    
    /**
     * 设置回调接口
     *
     * @param listener DownloadListener
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onDownloadProgress(String url, String targetPath, long total, long current) {
        Bundle b = new Bundle();
        Message msg = new Message();
        
        b.putString(urlKey, url);
        b.putString(fileNameKey, targetPath);
        // total goes under netSizeKey and current under fileSizeKey, and the handler reads them
        // back in that order: total 500 with current 200 reaches the listener as 500, 200.
        b.putLong(netSizeKey, total);
        b.putLong(fileSizeKey, current);
        
        msg.setData(b);
        msg.what = progressWhat;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onDownloadSuccess(String url, String targetPath) {
        Bundle b = new Bundle();
        Message msg = new Message();
        
        b.putString(urlKey, url);
        b.putString(fileNameKey, targetPath);
        
        msg.setData(b);
        msg.what = successWhat;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onDownloadError(String url, String targetPath, String err) {
        Bundle b = new Bundle();
        Message msg = new Message();
        
        b.putString(urlKey, url);
        b.putString(fileNameKey, targetPath);
        b.putString(errMsgKey, err);
        
        msg.setData(b);
        msg.what = errorWhat;
        handler.sendMessage(msg);
    }
}
