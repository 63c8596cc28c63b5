/*
 * Stand-in for the app's backend (YAChatManage on chat-api.example and chat-server.example),
 * which can't be had here. An HTTPS server with its own certificate (data/standin.p12, for both
 * hosts) behind a loopback port that tunnels CONNECT requests to it: the app reaches it through
 * the JVM proxy settings https.proxyHost / https.proxyPort and trusts it through
 * javax.net.ssl.trustStore (see useAsProxy), so no URL in the app changes. It answers, for any host:
 *   .../clientAPI/getAboutUs?platformId=P          the entries of platform P in data/aboutus.json
 *   .../clientAPI/checkQRCodeUrl?platformId=&kind=&idx=   a QR code PNG, made with zxing, of the
 *                                                  download link for that platform, kind and idx
 *   .../resources/PATH                             the file data/resources/PATH
 * On its own: java -cp ... yachatmanage.StandInServer PORT DATA_FOLDER
 */
package yachatmanage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final int QR_SIZE = 300;
    private static final String KEY_STORE_PASSWORD = "standin";

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final File dataDir;
    /** The URIs asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptTunnels, "stand-in proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The proxy port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Sends this JVM's HTTPS traffic through the stand-in, and trusts its certificate. */
    public void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Lets a test give every request its own answer, standing in for a faulty backend. */
    public void answerWith(HttpHandler handler) {
        server.removeContext("/");
        server.createContext("/", handler);
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    private File keyStore() {
        return new File(dataDir, "standin.p12");
    }

    private SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(keyStore())) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(client), "stand-in tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT, for whatever host it names, with a tunnel to the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                head.append((char) c);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                return;
            }
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread upstream = new Thread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction closes both sockets
                }
            }, "stand-in tunnel upstream");
            upstream.setDaemon(true);
            upstream.start();
            target.getInputStream().transferTo(out);
        } catch (IOException ignored) {
            // a client or the server went away: the tunnel ends
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String origin = "https://" + exchange.getRequestHeaders().getFirst("Host");
        requests.add(origin + exchange.getRequestURI());
        try {
            if (path.endsWith("/clientAPI/getAboutUs")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        aboutUs(query.get("platformId")).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/clientAPI/checkQRCodeUrl")) {
                String link = origin + "/YAChatManage/App/download?platformId=" + query.get("platformId")
                        + "&kind=" + query.get("kind") + "&idx=" + query.get("idx");
                send(exchange, 200, "image/png", qrCode(link));
            } else if (path.contains("/resources/")) {
                File file = new File(dataDir, "resources/" + path.substring(path.indexOf("/resources/") + 11));
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (WriterException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String aboutUs(String platformId) throws IOException {
        JSONObject platforms = JSON.parseObject(new String(
                Files.readAllBytes(new File(dataDir, "aboutus.json").toPath()), StandardCharsets.UTF_8));
        JSONArray entries = platformId == null ? null : platforms.getJSONArray(platformId);
        JSONObject answer = new JSONObject(true);
        if (entries == null) {
            answer.put("result", "-1");
            answer.put("msg", "平台不存在: " + platformId);
        } else {
            answer.put("result", "1");
            answer.put("aboutUsList", entries);
        }
        return answer.toJSONString();
    }

    private static byte[] qrCode(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("YAChatManage stand-in: HTTPS proxy on 127.0.0.1:" + server.port() + ", data in " + args[1]);
    }
}
