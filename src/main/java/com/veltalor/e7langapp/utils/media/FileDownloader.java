/*
 * Downloads one URL at a time into a file on the shared SocketExecutor pool and reports progress,
 * success and errors through a DownloadDispatcher. startDownload records the URL and path and
 * starts a DownloadTask, which copies them. The task fetches with a fresh Apache HttpClient,
 * streams into a ".temp" sibling and renames that to the target when it is complete. A name ending
 * in .apk is then handed to SystemUtils.installApk. The downloading flag blocks another start
 * until the task ends or cancel is called.
 */
package com.veltalor.e7langapp.utils.media;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import com.veltalor.e7langapp.utils.util.SystemUtils;
import com.veltalor.e7langapp.utils.socket.SocketExecutor;

/**
 * 文件下载器，下载完成的 apk 文件会交给安装
 */
public class FileDownloader {

    /**
     * This flag is volatile because the caller's thread sets it and the pool thread clears it in
     * the task's finally block.
     */
    private volatile boolean downloading = false;
    
    /**
     * Holds the latest task started. A finishing task clears downloading only if it is still this
     * one, so an older task that ends after a cancel and restart leaves the new download's flag
     * alone.
     */
    private volatile DownloadTask task;
    
    private Context context;
    
    /**
     * These reach a task only through its field initializers, so changing them later does not
     * affect a task that is already running.
     */
    private String url,targetPath;
    
    private DownloadDispatcher dispatcher = new DownloadDispatcher();

    public void setContext(Context context) { this.context = context; }
    
    /**
     * A new client is built for each download. The thread-safe connection manager lets it run on
     * whichever pool thread picks up the task.
     */
    private HttpClient createHttpClient() {
        // 创建 HttpParams 以用来设置 HTTP 参数
        BasicHttpParams params = new BasicHttpParams();

        // 设置连接超时和 Socket 超时，以及 Socket 缓存大小
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params,"ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params,true);
        HttpConnectionParams.setConnectionTimeout(params,30*1000);
        HttpConnectionParams.setSoTimeout(params,30*1000);
        HttpConnectionParams.setSocketBufferSize(params,8192);

        // 设置我们的 HttpClient 支持 HTTP 和 HTTPS 两种模式
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(),80));
        schemeRegistry.register(new Scheme("https",SSLSocketFactory.getSocketFactory(),443));

        // 使用 ThreadSafeClientConnManager 创建 HttpClient
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager,params);
    }
    
    /**
     * The call is ignored while downloading is true, so a second call with another URL does
     * nothing and its listener is never set. The listener is set before the task starts, so it
     * sees every event of this download.
     */
    public void startDownload(DownloadListener listener, String url, String targetPath) {
        if (!downloading) {
            downloading = true;
            
            dispatcher.setListener(listener);
            this.url = url;
            this.targetPath = targetPath;
            
            // The fields are assigned first because the task copies url and targetPath when it is
            // constructed.
            task = new DownloadTask();
            SocketExecutor.getInstance().getExecutor().execute(task);
        }
    }
    
    public boolean isDownloading() {
        return downloading;
    }
    
    /**
     * Clears the flag at once so a new download can start, and asks the running task to stop. The
     * task checks only after each chunk it writes, so a blocked connect or read delays the stop.
     * The partial .temp file stays until the next run for the same path deletes it.
     */
    public void cancel() {
        downloading = false;
        if (task != null) {
            task.cancelled = true;
        }
    }
    
    /**
     * 设置下载监听事件
     *
     * @param listener 实现下载监听事件的接口对象
     */
    public void setListener(DownloadListener listener) {
        // Hands the listener to the same dispatcher the running task reports through.
        dispatcher.setListener(listener);
    }
    
    /**
     * 下载线程
     */
    private class DownloadTask implements Runnable {

        // Each task keeps its own url, path and cancel flag, so a later download can't redirect it
        private final String url = FileDownloader.this.url, targetPath = FileDownloader.this.targetPath;

        /**
         * cancel sets this from another thread; it is volatile so the write loop sees the change.
         */
        private volatile boolean cancelled = false;

        @Override
        public void run() {
            if (null == url) {
                throw new RuntimeException("url is null!");
            }

            if (null == targetPath) {
                throw new RuntimeException("fileFullName is null!");
            }

            File file = new File(targetPath);
            // An older copy at the target is deleted before any request is made, so it is gone
            // even if this download then fails.
            if (file.exists()) {
                file.delete();
            }

            // Creates the target's folder, which also holds the .temp file.
            File pFile = file.getParentFile();
            if (!pFile.exists()) {
                pFile.mkdirs();
            }

            // Data goes to a sibling file and is renamed only when complete, so the target never
            // holds a partial file. A leftover from an earlier run is removed so that writing
            // starts at byte 0.
            File tmpFile = new File(file.getPath() + ".temp");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            try {
                // 下载文件
                HttpGet httpGet = new HttpGet(url);
                HttpClient httpClient = createHttpClient();
                HttpResponse response = httpClient.execute(httpGet);
                // Any status other than 200, including redirects and 206, is reported as an error
                // with the code, for example "con state404".
                if (response.getStatusLine().getStatusCode() != 200) {
                    dispatcher.onDownloadError(url, targetPath, "con state" + response.getStatusLine().getStatusCode());
                    return;
                }
                // The length is -1 when the server sends none; writeResponseToFile then treats the
                // end of the stream as completion.
                long length = response.getEntity().getContentLength();

                if (file.exists() && file.length() == length) {
                    dispatcher.onDownloadSuccess(url, targetPath);
                    installIfApk(file);
                    return;
                }

                if (file.exists()) {
                    file.delete();
                }
                // Writing starts at offset 0 of the new temp file.
                writeResponseToFile(tmpFile, 0, length, response);
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
                dispatcher.onDownloadError(url, targetPath, cpe.getMessage());
            } catch (IOException ie) {
                ie.printStackTrace();
                dispatcher.onDownloadError(url, targetPath, ie.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                dispatcher.onDownloadError(url, targetPath, e.getMessage());
            } finally {
                if (task == this) {
                    downloading = false;
                }
            }
        }

        /**
         * 写入文件
         */
        private void writeResponseToFile(File file, long currentSize, long totalSize, HttpResponse response) {
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            try {
                inputStream = response.getEntity().getContent();
                if (inputStream == null) {
                    dispatcher.onDownloadError(url, targetPath, "InputStream is null");
                    return;
                }

                randomAccessFile = new RandomAccessFile(file, "rw");
                // Seeks to currentSize, which the only caller passes as 0.
                randomAccessFile.seek(currentSize);

                byte[] buffer = new byte[1024];
                int length;
                // The loop ends when read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    randomAccessFile.write(buffer, 0, length);
                    currentSize += length;

                    // Progress is reported after every chunk of up to 1024 bytes, with totalSize
                    // -1 when the length is unknown.
                    dispatcher.onDownloadProgress(url, targetPath, totalSize, currentSize);

                    // With a known length, completion is detected as soon as the bytes written
                    // reach it, without waiting for the stream to end. Example: with totalSize
                    // 2500, it ends on the third read, after 1024, 1024 and 452 bytes.
                    if (currentSize == totalSize) {
                        File dest = new File(targetPath);
                        file.renameTo(dest);
                        // Here the install is started before success is reported.
                        installIfApk(dest);
                        dispatcher.onDownloadSuccess(url, targetPath);
                        break;
                    }

                    // The check comes after the write, so the chunk read when cancel came is still
                    // saved to the temp file.
                    if (cancelled) {
                        break;
                    }
                }
                // The stream ended: the file is whole when no length was given or all of it came
                if (length <= 0 && !cancelled) {
                    // Example: totalSize 5000 with the stream closing at 3000 bytes reports
                    // "download incomplete" and keeps the temp file; an empty body with length 0
                    // succeeds here.
                    if (totalSize < 0 || currentSize == totalSize) {
                        File dest = new File(targetPath);
                        file.renameTo(dest);
                        installIfApk(dest);
                        dispatcher.onDownloadSuccess(url, targetPath);
                    } else {
                        dispatcher.onDownloadError(url, targetPath, "download incomplete");
                    }
                }
            } catch (IllegalStateException ee) {
                ee.printStackTrace();
                dispatcher.onDownloadError(url, targetPath, ee.getMessage());
            } catch (IOException ie) {
                ie.printStackTrace();
                dispatcher.onDownloadError(url, targetPath, ie.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }

                // The two closes are separate, so a failure closing the stream still closes the
                // file.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
        
        private void installIfApk(File file) {
            // Compares the lower-cased name, so ".APK" also installs. The context used is the one
            // given to setContext.
            if (file.getName().toLowerCase().endsWith(".apk")) {
                SystemUtils.installApk(context, file);
            }
        }
    }
}
