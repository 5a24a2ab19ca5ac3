/*
 * Signs and sends requests to the Taobao open platform. signTopRequest turns a parameter map into
 * an uppercase hex signature, and callApi posts a map as a UTF-8 form and returns the reply body.
 * The two share no state. signTopRequest skips any "sign" entry, so a map can be signed again
 * after its sign has been put in.
 */
package com.zendetor.sms.constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.io.IOUtils;

/**
 * 淘宝开放平台请求：签名与调用
 */
public class TaobaoWebUtil {

    /**
     * 按参数名排序，拼接每个非空参数的名和值（sign 除外），md5 为 MD5(secret + 拼接串 + secret)，
     * hmac 为以 secret 为键的 HmacMD5，结果为大写十六进制
     */
    public static String signTopRequest(Map<String, Object> params, String secret, String signMethod) {
        StringBuilder joined = new StringBuilder();
        // TreeMap sorts names in String order, so {b=2, a=1} joins as "a1b2" whatever the caller's
        // map order; a null name throws here.
        new TreeMap<>(params).forEach((name, value) -> {
            // Null and empty values are left out like sign, so a name with no value adds nothing
            // to the signed string.
            if (!"sign".equals(name) && value != null && !value.toString().isEmpty()) {
                joined.append(name).append(value);
            }
        });
        // Any signMethod other than "hmac", null included, takes the MD5 branch. Only MD5 wraps
        // the string with the secret on both sides.
        String sign = "hmac".equals(signMethod)
                ? new HmacUtils(HmacAlgorithms.HMAC_MD5, secret).hmacHex(joined.toString())
                : DigestUtils.md5Hex(secret + joined + secret);
        return sign.toUpperCase();
    }

    /**
     * 以 UTF-8 表单 POST 参数，返回响应内容
     */
    public static String callApi(URL url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                // Null values are skipped, and "&" goes before every pair but the first. With a=1
                // and b="x y" the form is a=1&b=x+y.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), Constants.Charset.UTF_8))
                        .append('=').append(URLEncoder.encode(param.getValue().toString(), Constants.Charset.UTF_8));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + Constants.Charset.UTF_8);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(Constants.Charset.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so only a successful reply
        // reaches the return.
        try (InputStream in = connection.getInputStream()) {
            return IOUtils.toString(in, Constants.Charset.UTF_8);
        }
    }
}
