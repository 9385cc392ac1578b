// Stand-in for the analytics report server behind ReportResponse.postLog, on 127.0.0.1 with a free
// port, knowing one app by its key and secret. A posted body is 32 sign chars, then Base64 of the
// JSON log; the answer is {"status":N}: 104 when the log is not JSON, 101 with no appID, 102 with
// an unknown appID, 103 when the sign is not the first 32 hex chars of SHA-1(Base64 part + secret),
// else 0. Started alone: ReportServer KEY SECRET prints its address.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import org.json.JSONObject;

public class ReportServer {
    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + start(args[0], args[1]).getAddress().getPort() + "/");
    }

    public static HttpServer start(final String appKey, final String appSecret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                byte[] reply;
                try {
                    reply = ("{\"status\":" + status(body, appKey, appSecret) + "}").getBytes("UTF-8");
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static int status(String body, String appKey, String appSecret) throws IOException, GeneralSecurityException {
        JSONObject log;
        try {
            log = new JSONObject(new String(Base64.getMimeDecoder().decode(body.substring(32)), "UTF-8"));
        } catch (Exception e) {
            return 104;
        }
        String appID = log.optString("appID");
        if (appID.isEmpty()) {
            return 101;
        }
        if (!appID.equals(appKey)) {
            return 102;
        }
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((body.substring(32) + appSecret).getBytes("UTF-8"));
        return String.format("%040x", new BigInteger(1, digest)).substring(0, 32).equals(body.substring(0, 32)) ? 0 : 103;
    }
}
