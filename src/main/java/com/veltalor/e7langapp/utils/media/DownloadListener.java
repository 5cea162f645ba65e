/*
 * Callbacks for one download keyed by url and targetPath: success, progress as total and current
 * sizes, or failure with a reason.
 */
package com.veltalor.e7langapp.utils.media;

/**
 * 下载相关的回调接口
 */
public interface DownloadListener {
	
	/** url为下载的地址，targetPath为本地文件路径 **/
	
	public void onDownloadSuccess(String url, String targetPath);
	
	public void onDownloadProgress(String url, String targetPath, long total, long current);
	
	public void onDownloadError(String url, String targetPath, String reason);
}
