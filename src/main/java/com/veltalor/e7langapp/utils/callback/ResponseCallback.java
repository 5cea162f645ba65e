package com.veltalor.e7langapp.utils.callback;

/**
 * Socket 请求的回调
 */
public interface ResponseCallback extends StringCallback {
}
