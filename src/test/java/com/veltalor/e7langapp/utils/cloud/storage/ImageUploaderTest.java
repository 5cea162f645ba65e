/*
 * Runs ImageUploader through three outcomes, all reported to the one UploadCallback given to init.
 * A sign request to a closed port fails, a missing file fails the upload, and a real PNG uploads
 * to the test backend and comes back as an "@#url:" path that holds a date and a number. The
 * e7lang.http.base system property points at the closed port only inside the try. The finally
 * block restores backend.httpBase(), so a failed wait does not leave later calls on the dead
 * address.
 */
package com.veltalor.e7langapp.utils.cloud.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.veltalor.e7langapp.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest extends AppTest {

    /** The callback given to init hears of a failed sign, a failed upload and the uploaded picture. */
    @Test
    public void theCallbackGivenToInitHearsEachOutcome() throws Exception {
        final List<String> heard = new ArrayList<>();
        ImageUploader uploader = ImageUploader.getInstance();
        uploader.init(RuntimeEnvironment.getApplication(), new ImageUploader.UploadCallback() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onResult(String result) {
                heard.add(result);
            }
        });
        // A real 4x4 PNG, so the success case depends only on the server.
        File picture = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Binds a free local port and closes it at once, so a connection there is refused and the
        // sign step fails quickly.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("e7lang.http.base", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            uploader.upload(picture.getPath());
            waitUntil("the sign answer", () -> heard.size() == 1);
        } finally {
            System.setProperty("e7lang.http.base", backend.httpBase());
        }
        assertEquals("获取sign失败", heard.get(0));

        // This path names no file, so the upload fails with the upload error rather than the sign
        // one.
        uploader.upload(picture.getPath() + ".missing");
        waitUntil("the failed upload", () -> heard.size() == 2);
        assertEquals("上传出错", heard.get(1));

        uploader.upload(picture.getPath());
        waitUntil("the upload", () -> heard.size() == 3);
        // The message argument prints the actual answer when the pattern does not match.
        assertTrue(heard.get(2), heard.get(2).matches("@#url:/images/\\d{4}/\\d\\d/\\d\\d/\\d+\\.png"));
    }
}
