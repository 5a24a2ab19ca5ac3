/*
 * Serves every path on 127.0.0.1. It reads the form body into sorted parameters, checks their sign
 * with the given app secret, and answers with a token or an error_response.
 */
package com.zendetor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * Stand-in for the Taobao open platform's token server, a sign-in service that can't be had here:
 * takes a form-encoded request on 127.0.0.1, checks its sign with this server's app secret and
 * answers the method with a token made from the code, or with an error_response.
 * Start: java -cp ... com.zendetor.stubs.TaobaoTokenStandIn [port [appSecret]], 18090 and "standInSecret" by default.
 */
public class TaobaoTokenStandIn {

    public static HttpServer start(int port, String appSecret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            Map<String, String> params = new TreeMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
            byte[] reply = answer(params, appSecret).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String> params, String appSecret) {
        StringBuilder joined = new StringBuilder();
        params.forEach((name, value) -> {
            if (!"sign".equals(name) && !value.isEmpty()) {
                joined.append(name).append(value);
            }
        });
        String sign = "hmac".equals(params.get("sign_method"))
                ? new HmacUtils(HmacAlgorithms.HMAC_MD5, appSecret).hmacHex(joined.toString())
                : DigestUtils.md5Hex(appSecret + joined + appSecret);
        if (!sign.equalsIgnoreCase(params.get("sign"))) {
            return error("25", "Invalid signature", "isv.invalid-signature");
        }
        String code = params.get("code");
        if (code == null || !code.matches("[\\w-]+")) {
            return error("15", "Remote service error", "isv.invalid-code");
        }
        // The tokens and user id are made from the code itself, unlike Taobao, which issues its
        // own; the same code gives the same tokens.
        String token = String.format("{\"access_token\":\"at-%1$s\",\"refresh_token\":\"rt-%1$s\",\"expire_time\":%2$d,"
                        + "\"re_expires_in\":%3$d,\"taobao_user_id\":\"%4$d\",\"taobao_user_nick\":\"nick-%1$s\"}",
                code, System.currentTimeMillis() + 86400000L, 86400000L * 30, code.hashCode() & Integer.MAX_VALUE);
        return "{\"" + params.get("method").replace('.', '_') + "_response\":{\"token_result\":\""
                + token.replace("\"", "\\\"") + "\"}}";
    }

    private static String error(String code, String msg, String subMsg) {
        return String.format("{\"error_response\":{\"code\":%s,\"msg\":\"%s\",\"sub_msg\":\"%s\"}}", code, msg, subMsg);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18090, args.length > 1 ? args[1] : "standInSecret");
    }
}
