/*
 * Activity that tries out a raw TCP exchange. onCreate fills requestJson and shows it in the edit
 * field. run() connects to a fixed host and port, sends requestJson behind a four-byte header,
 * then polls the socket once a second and logs any reply. The send button writes the field's text
 * through the writer that run() creates, so it only works after run() has connected on some
 * thread. run() reads requestJson, so onCreate must fill it first. run() never changes
 * receivedText or posts to uiHandler.
 */
package com.veltalor.e7langapp.utils.socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.utils.constants.ActionCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketDemo extends Activity implements Runnable {
    private TextView responseView = null;
    private EditText inputView = null;
    private Button sendButton = null;

    private Socket socket = null;
    private BufferedReader reader = null;
    private PrintWriter writer = null;
    private String receivedText = "";
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            responseView.setText(receivedText);
        }
    };

    private static final String SERVER_HOST = "192.168.1.142";
    private static final int SERVER_PORT = 5874;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutsocket);
        responseView = (TextView) findViewById(R.id.TextView);
        inputView = (EditText) findViewById(R.id.EditText01);

        // Every value is just its own key name, so the field starts with a placeholder object.
        try {
            requestJson.put("user_type", "user_type");
            requestJson.put("user_uid", "user_uid");
            requestJson.put("user_accessToken", "user_accessToken");
            requestJson.put("user_header", "user_header");
            requestJson.put("user_gender", "user_gender");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        inputView.setText(requestJson.toString());


        sendButton = (Button) findViewById(R.id.Button02);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String text = inputView.getText().toString();
                // Clicks are ignored until run() has opened the socket. The writer flushes on
                // println, so each line is sent at once, followed by a line separator.
                if (socket != null && socket.isConnected()) {
                    if (!socket.isOutputShutdown()) {
                        writer.println(text);

                    }
                }
            }
        });

        isBigEndian();


    }

    /**
     * 创建对话框
     *
     * @param msg 需要显示的字符串
     */
    public void showDialog(String msg) {
        new AlertDialog.Builder(this).setTitle("notification")
                .setMessage(msg).setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Always false, so shortsToBytes always takes the low-byte-first branch.
     */
    public static boolean isBigEndian() {
        return false;
    }

    //short 到 byte数组的转换
    public byte[] shortsToBytes(short[] buff) {
        // Each short becomes two bytes, low byte first: {0x0105, 7} gives {0x05, 0x01, 0x07,
        // 0x00}.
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

    JSONObject requestJson = new JSONObject();

    @Override
    public void run() {
        try {
            socket = new Socket(SERVER_HOST, SERVER_PORT);
            Log.i("znh", "socket 链接 ");

            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

            /********写字节流********/
            OutputStream output = socket.getOutputStream();
            OutputStreamWriter outWriter = new OutputStreamWriter(socket.getOutputStream());
            BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            if (socket.isConnected()) {
                if (!socket.isOutputShutdown()) {
                    String s = requestJson.toString();
                    // The length field counts the JSON characters plus the four header bytes: a
                    // 100-character body gives 104. s.length() counts UTF-16 units while
                    // getBytes() uses the platform charset, so the two match only when every
                    // character encodes to one byte.
                    short shortProtocolLength = (short) (s.length() + 4);//包长: json长+4个字节 ;整型占2个字节
                    short shortProtocolID = ActionCode.action1001;

                    short[] pls = {shortProtocolLength, shortProtocolID};
                    // The header is sent as the length short and then the action code, each low
                    // byte first, followed by the JSON bytes. Both go straight to the socket's own
                    // stream rather than through the writers made above.
                    output.write(shortsToBytes(pls));
                    output.write(s.getBytes());
                    Log.i("znh", "socket 发送数据 " + requestJson.toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // receiving server's response.
        try {
            // The loop has no exit; only an exception ends it. Each pass reads only what
            // available() reports. When that is zero, the reply is empty and nothing is logged.
            while (true) {
                if (socket.isConnected() && !socket.isClosed()) {
                    InputStream input = socket.getInputStream();
                    byte[] buf = new byte[input.available()];
                    input.read(buf);
                    String reply = new String(buf);
                    if (!TextUtils.isEmpty(reply)) {
                        Log.i("znh", "socket  接收  " + reply);
                    }
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            Log.i("znh", "socket err=" + e.getMessage());
            e.printStackTrace();
        }
    }
}
