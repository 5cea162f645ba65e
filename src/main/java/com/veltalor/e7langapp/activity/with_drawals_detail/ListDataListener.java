package com.veltalor.e7langapp.activity.with_drawals_detail;

/**
 * 数据加载监听器
 */
public interface ListDataListener {
}
