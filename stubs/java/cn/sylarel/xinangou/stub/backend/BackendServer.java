// Stand-in for the backend server (the real one can't be had): an in-process HTTP server on loopback
// (okhttp3 mockwebserver). GET or POST "/m/" carries api, v, data (JSON) and token as query or form
// fields and is answered by BackendState; "/img/NAME" serves uploaded files, or a plain PNG whose
// size is taken from a "-WxH.png" name ending, for the seed's pictures.
package cn.sylarel.xinangou.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer {
    /** Held here: the logging framework keeps loggers only weakly, and with them their level. */
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern SIZE = Pattern.compile("-(\\d{1,4})x(\\d{1,4})\\.png$");

    private MockWebServer mServer;
    private volatile BackendState mState;

    /** Starts on loopback (port 0 picks a free one) with a fresh state from the seed; returns the base URL. */
    public synchronized String start(int port) throws IOException {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendServer.this.dispatch(request);
            }
        });
        mServer.start(InetAddress.getLoopbackAddress(), port);
        String baseUrl = "http://localhost:" + mServer.getPort() + "/";
        mState = new BackendState(readSeed(), baseUrl);
        return baseUrl;
    }

    public synchronized void stop() throws IOException {
        if (mServer != null) {
            mServer.shutdown();
            mServer = null;
        }
    }

    /** For tests: the data of every call of api so far, oldest first. */
    public List<JsonObject> calls(String api) {
        return mState.calls(api);
    }

    private MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/img/") && "GET".equals(request.getMethod())) {
            String name = path.substring(5);
            byte[] bytes = mState.file(name);
            return new MockResponse().setHeader("Content-Type", bytes == null ? "image/png" : "application/octet-stream")
                    .setBody(new Buffer().write(bytes != null ? bytes : png(name)));
        }
        if (!path.equals("/m/")) {
            return new MockResponse().setResponseCode(404);
        }
        Map<String, String> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        if ("POST".equals(request.getMethod())) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        JsonObject data;
        try {
            data = new Gson().fromJson(params.get("data"), JsonObject.class);
        } catch (RuntimeException e) {
            data = null;
        }
        String body = mState.call(params.get("api"), params.get("token"), data == null ? new JsonObject() : data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A plain RGB PNG, its colour taken from the name. */
    static byte[] png(String name) {
        Matcher m = SIZE.matcher(name);
        boolean sized = m.find();
        int w = sized ? Math.max(1, Integer.parseInt(m.group(1))) : 64;
        int h = sized ? Math.max(1, Integer.parseInt(m.group(2))) : 64;
        int rgb = name.hashCode() | 0x808080;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(zipped)) {
                deflater.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
