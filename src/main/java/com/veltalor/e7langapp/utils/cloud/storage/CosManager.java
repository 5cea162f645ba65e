/*
 * Keeps one process-wide holder for the Tencent COS client, its bucket settings and the current
 * upload signature. init must run before other classes read client or bucket directly, and it
 * builds the client only once. The signature is either pushed in with setSign before an upload, or
 * fetched for one path by fetchSign. fetchSign percent-encodes each segment of the path and asks a
 * signing service over HTTP.
 */
package com.veltalor.e7langapp.utils.cloud.storage;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象存储管理类
 */
public class CosManager {

    private static CosManager instance;
    public String appId;
    public String bucket;
    public String endPoint;
    public COSClient client;
    private COSConfig config;
    private String sign;
    /**
     * Zero-length array used only as the monitor for getInstance, so creation is serialized before
     * any instance exists.
     */
    private static byte[] lock = new byte[0];

    private CosManager() {
    }

    public static CosManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CosManager();
            }
            return instance;
        }
    }

    /**
     * Only the first call builds the client. Later calls keep the existing client and ignore their
     * context, and appId, bucket and endPoint stay unset until this has run.
     */
    public void init(Context context) {
        synchronized (this) {
            if (null == client) {
                config = new COSConfig();
                endPoint = "gz";
                config.setEndPoint(endPoint);
                appId = "YOUR_COS_APP_ID";
                bucket = "YOUR_COS_BUCKET";
                client = new COSClient(context, appId, config, "");
            }
        }
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return this.sign;
    }

    /**
     * 获取sign
     */
    public String fetchSign(String path) {
        // 单次签名
        HttpURLConnection connection;
        InputStream response;
        String sign = null;
        // Blocks on the calling thread while it makes the request. Only the first line of the
        // reply is parsed as JSON. Any URL, I/O or JSON error is logged and yields null, as does
        // an empty reply or one without a sign field.
        path = encodePath(path);
        String onceSignUrl = "https://203.0.113.10/cosv4/getsignv4.php?bucket=" + bucket
                + "&service=cos&expired=0&path=" + path;
        try {
            URL url = new URL(onceSignUrl);
            connection = (HttpURLConnection) url.openConnection();
            response = connection.getInputStream();
            // 读取单次签名结果
            BufferedReader reader = new BufferedReader(new InputStreamReader(response));
            String data = reader.readLine();
            if (data == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("sign")) {
                sign = jsonObject.getString("sign");
            }
            Log.w("XIAO", "onceSign =" + (sign == null ? "null" : "***"));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Encodes each slash-separated segment on its own so the slashes survive. For example,
     * "/images/a b.png" splits into "", "images" and "a b.png", builds "/images/a%20b.png/" and
     * then drops the final slash. URLEncoder writes spaces as +, hence the swap to %20. Null comes
     * back unchanged.
     */
    private String encodePath(String path) {
        if (path != null) {
            StringBuilder encodedUri = new StringBuilder();
            String[] components = path.trim().split("/", -1);
            for (String component : components) {
                try {
                    encodedUri.append(URLEncoder.encode(component, "utf-8").replace("+", "%20"))
                            .append("/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Leading and trailing slashes come back as the empty first and last components
            return encodedUri.substring(0, encodedUri.length() - 1);
        }

        return path;
    }
}
