/*
 * Sends one framed request over a TCP socket and waits for a single JSON reply, reporting the
 * result to a StringCallback. run() connects to ApiConfig's socket host and port and writes the
 * Request's header shorts low byte first, then its UTF-8 body. It then polls once a second, adding
 * received bytes to a buffer until they parse as JSON. Results reach the Handler built with the
 * task: what 0 carries the reply to onSuccess, and what 1 carries an error text to onError. Before
 * either call, handleResponse may send the user to login.
 */
package com.veltalor.e7langapp.utils.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.veltalor.e7langapp.utils.config.ApiConfig;
import com.veltalor.e7langapp.utils.constants.ErrorCode;
import com.veltalor.e7langapp.utils.callback.StringCallback;
import com.veltalor.e7langapp.utils.net.base.Request;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SocketTask implements Runnable {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            handleResponse(result);
            // handleResponse also runs on error texts. Those are not JSON, so it just logs the
            // JSONException.
            if (msg.what == 0) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            } else if (msg.what == 1) {
                if (null != callback) {
                    callback.onError(result);
                }
            }

        }
    };

    private Socket socket = null;

    private Request packet;
    private StringCallback callback;
    private boolean checkErrorCodes = true;

    public void setCheckErrorCodes(boolean checkErrorCodes) {
        this.checkErrorCodes = checkErrorCodes;
    }

    /**
     * Setting true ends the receive loop after its current pass, and the callback gets no message.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private boolean stopped;


    /*******
     * Constructors
     *****/
    public SocketTask(Request packet, StringCallback callback) {
        this.packet = packet;
        this.callback = callback;
    }


    //系统是否为大端
    public static boolean isBigEndian() {
        return false;
    }

    //short 到 byte数组的转换
    public byte[] shortsToBytes(short[] buff) {
        int len = buff.length;
        byte[] data = new byte[len << 1];
        for (int i = 0; i < len; i++) {
            short s = buff[i];
            if (isBigEndian()) {
                data[i * 2 + 1] = (byte) (s >> 0);
                data[i * 2 + 0] = (byte) (s >> 8);
            } else {
                data[i * 2 + 0] = (byte) (s >> 0);
                data[i * 2 + 1] = (byte) (s >> 8);
            }
        }
        return data;
    }

    @Override
    public void run() {
        try {
            // Because run() resets the flag here, calling setStopped(true) before run() starts has
            // no effect.
            stopped = false;
            socket = new Socket(ApiConfig.getSocketHost(), ApiConfig.getSocketPort());

            BufferedOutputStream output = new BufferedOutputStream(socket.getOutputStream());
            if (socket.isConnected()) {
                if (!socket.isOutputShutdown()) {
                    // The log reads pls[0] as the length and pls[1] as the header code.
                    short[] pls = packet.getPacket();
                    String s = packet.getBody();
                    output.write(shortsToBytes(pls));
                    output.write(s.getBytes("utf-8"));
                    // The BufferedOutputStream keeps bytes until flushed, so without this the
                    // request might not leave before the read loop starts.
                    output.flush();
                    Log.i("znh", "socket 发送:h=" + pls[1] + "    leng=" + pls[0] + "\nc=" + s);

                }
            } else {
                Message msg = new Message();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putString("result", "服务器链接失败");
                msg.setData(b);
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putString("result", "服务器链接失败");
            msg.setData(b);
            handler.sendMessage(msg);
            // Returning here keeps the receive loop from running on a socket that never opened.
            return;
        }
        try {
            // The reply is one JSON object that may come in several segments: gather until it is whole
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            while (!stopped && (socket.isConnected() && !socket.isClosed())) {
                InputStream input = socket.getInputStream();
                byte[] buf = new byte[input.available()];
                // read returns -1 at end of stream; Math.max turns that into 0, so nothing is
                // added instead of an exception being thrown.
                received.write(buf, 0, Math.max(0, input.read(buf)));
                String reply = new String(received.toByteArray());
                // Bytes add up across passes. If '{"a":' arrives first, it fails to parse and the
                // loop waits. Once '1}' follows, the text is whole and is sent as a success.
                if (!TextUtils.isEmpty(reply) && isWhole(reply)) {
                    Log.i("znh", "socket  接收: " + reply);
                    Message msg = new Message();
                    msg.what = 0;
                    Bundle b = new Bundle();
                    b.putString("result", reply);
                    msg.setData(b);
                    handler.sendMessage(msg);

                    //reply 得到的就是数据
                    input.close();
                    // Closing the socket makes isClosed() true, so the loop stops at its next
                    // check.
                    socket.close();
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Any exception in the loop, including an interrupt during sleep, reports a fixed
            // error text through onError.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putString("result", "获取数据失败");
            msg.setData(b);

            handler.sendMessage(msg);
        }
    }

    /**
     * nextValue reads only the first value, so text that continues after a complete object still
     * counts as whole.
     */
    private static boolean isWhole(String text) {
        try {
            new JSONTokener(text).nextValue();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private void handleResponse(String response) {
        if (checkErrorCodes) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when error_code is missing or not a number, so such replies never
                // trigger a redirect.
                int errorCode = jsonObject.optInt("error_code");
                if (errorCode == ErrorCode.codeNet1101
                        || errorCode == ErrorCode.codeNet1102
                        || errorCode == ErrorCode.codeNet1103) {
                    SessionManager.getInstance().redirectToLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
