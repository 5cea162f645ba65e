// Backend replacement for the tests (not part of the app): see Backend.
package com.veltalor.e7langapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The two transports as the app speaks them.
 * <ul>
 * <li>TCP: request = [LE short length incl. the 4 header bytes][LE short action][UTF-8 JSON];
 * reply = one bare JSON object in one write (two, when split), then the client closes.</li>
 * <li>HTTP: form POSTs (UTF-8, the first value of a repeated key counts), headers client and
 * token; GET of the update file (chunked when asked; a missing one answers a 404 page).</li>
 * </ul>
 * Replies are plain ASCII (non-ASCII escaped as \\uXXXX) so the app's platform-charset reading
 * can't garble them.
 */
final class Transports {

    private final Backend backend;
    private ServerSocket server;
    private HttpServer http;
    private ExecutorService pool;
    volatile boolean splitReplies, chunkDownloads;

    Transports(Backend backend) {
        this.backend = backend;
    }

    void start() throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(0, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    int socketPort() {
        return server.getLocalPort();
    }

    String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(10000);
            InputStream in = s.getInputStream();
            byte[] head = read(in, 4);
            if (head.length < 4) return;
            int length = (head[0] & 0xff) | (head[1] & 0xff) << 8;
            int action = (short) ((head[2] & 0xff) | (head[3] & 0xff) << 8);
            String body = new String(read(in, Math.max(0, length - 4)), StandardCharsets.UTF_8);
            if (!isJson(body)) {
                // PhoneLoginRequest counts chars, not bytes: take what else has arrived.
                Thread.sleep(100);
                byte[] rest = new byte[in.available()];
                int n = in.read(rest);
                if (n > 0) body += new String(rest, 0, n, StandardCharsets.UTF_8);
            }
            OutputStream out = s.getOutputStream();
            byte[] reply = ascii(backend.answerSocket(action, body).toString());
            int first = splitReplies ? reply.length / 2 : reply.length;
            out.write(reply, 0, first);
            out.flush();
            if (first < reply.length) {
                Thread.sleep(1500);
                out.write(reply, first, reply.length - first);
                out.flush();
            }
            s.setSoTimeout(30000);
            while (in.read() != -1) {
                // wait for the app to close
            }
        } catch (IOException | InterruptedException e) {
            // the app went away
        }
    }

    /** Up to n bytes: fewer only when the stream ends or times out. */
    private static byte[] read(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int got = 0;
        try {
            while (got < n) {
                int r = in.read(buf, got, n - got);
                if (r < 0) break;
                got += r;
            }
        } catch (SocketTimeoutException e) {
            // answer with what came
        }
        byte[] out = new byte[got];
        System.arraycopy(buf, 0, out, 0, got);
        return out;
    }

    private static boolean isJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x7f) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] reply;
            String type = "application/json; charset=utf-8";
            if ("GET".equals(ex.getRequestMethod())) {
                reply = backend.download(path);
                type = "application/vnd.android.package-archive";
            } else {
                String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer = backend.answerHttp(path, form(raw),
                        ex.getRequestHeaders().getFirst("token"), raw);
                reply = answer == null ? null : ascii(answer.toString());
            }
            int status = 200;
            if (reply == null && "GET".equals(ex.getRequestMethod())) {
                status = 404;
                reply = "<html><body>404 Not Found</body></html>".getBytes(StandardCharsets.US_ASCII);
                type = "text/html";
            } else if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, status == 200 && chunkDownloads
                    && "GET".equals(ex.getRequestMethod()) ? 0 : reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            ex.close();
        }
    }

    /** x-www-form-urlencoded, UTF-8; the first value of each key wins. */
    static Map<String, String> form(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq),
                    StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1),
                    StandardCharsets.UTF_8);
            form.putIfAbsent(key, value);
        }
        return form;
    }
}
