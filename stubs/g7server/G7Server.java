/*
 * Stand-in for the G7 game server, on loopback at the address that res/values names
 * (g7_server_url). It keeps in memory what it is given: users made per provider account, their
 * bound accounts and mobile, and orders, which it marks paid once a purchase for them is
 * verified. Every answer is {"code":0,"data":{...}} or {"code":1,"message":"..."}.
 */
package g7server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class G7Server implements HttpHandler {
    private final HttpServer server;
    private final String iabPublicKey;
    private final HashMap<String, String> accounts = new HashMap<>();
    private final HashMap<String, JSONObject> users = new HashMap<>();
    private final HashMap<String, JSONObject> orders = new HashMap<>();
    private int nextId = 10000;

    private G7Server(int port, String iabPublicKey) throws IOException {
        this.iabPublicKey = iabPublicKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static G7Server start(int port, String iabPublicKey) throws IOException {
        return new G7Server(port, iabPublicKey);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            HashMap<String, String> params = params(exchange.getRequestBody());
            try {
                answer.put("code", 0).put("data", answer(exchange.getRequestURI().getPath(), params));
            } catch (IllegalArgumentException refused) {
                answer.put("code", 1).put("message", refused.getMessage());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, HashMap<String, String> params) throws Exception {
        if (path.equals("/config")) {
            return new JSONObject().put("appId", params.get("appId")).put("iabPublicKey", iabPublicKey);
        }
        if (path.equals("/user/login")) {
            String account = params.get("type") + ":" + params.get("id");
            if (!accounts.containsKey(account)) {
                String userId = String.valueOf(nextId++);
                accounts.put(account, userId);
                users.put(userId, new JSONObject().put("userId", userId).put("type", Integer.parseInt(params.get("type")))
                        .put("nickName", params.containsKey("nick_name") ? params.get("nick_name") : ""));
            }
            return users.get(accounts.get(account)).put("token", UUID.randomUUID().toString());
        }
        if (path.equals("/pay/verify")) {
            JSONObject order = orders.get(params.get("orderId"));
            JSONObject purchase = new JSONObject(params.get("purchaseData"));
            if (order == null || order.getBoolean("paid") || !order.getString("productId").equals(purchase.getString("productId"))
                    || !order.getString("orderId").equals(purchase.getString("developerPayload"))) {
                throw new IllegalArgumentException("purchase does not match an unpaid order");
            }
            return order.put("paid", true).put("purchaseOrderId", purchase.getString("orderId"));
        }
        JSONObject user = users.get(params.get("userId"));
        if (user == null || !user.getString("token").equals(params.get("token"))) {
            throw new IllegalArgumentException("invalid user token");
        }
        if (path.equals("/user/bind")) {
            String account = params.get("type") + ":" + params.get("id");
            String owner = accounts.get(account);
            if (owner != null && !owner.equals(user.getString("userId"))) {
                throw new IllegalArgumentException("this account is bound to another user");
            }
            accounts.put(account, user.getString("userId"));
            return new JSONObject().put("type", params.get("type"));
        }
        if (path.equals("/user/bindMobile")) {
            user.put("mobile", params.get("mobile"));
        }
        if (path.equals("/user/bindMobile") || path.equals("/user/checkMobile")) {
            if (!user.has("mobile")) {
                throw new IllegalArgumentException("no mobile is bound");
            }
            return new JSONObject().put("mobile", user.getString("mobile"));
        }
        if (path.equals("/pay/order")) {
            String orderId = "G7" + (nextId++);
            JSONObject order = new JSONObject().put("orderId", orderId).put("paid", false);
            for (String key : new String[] {"userId", "productId", "amount", "currency", "channelId", "cpOrderId"}) {
                order.put(key, params.get(key));
            }
            orders.put(orderId, order);
            return order;
        }
        throw new IllegalArgumentException("unknown path " + path);
    }

    private static HashMap<String, String> params(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) bytes.write(buffer, 0, len);
        HashMap<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
