/*
 * Handles passwords in three steps: RSA decryption of what a client sends, the salted digest kept
 * in the database, and an equality check on digests.
 */
package com.zendetor.sms.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 密码的加解密与摘要
 */
public class EncryptHash {

    /**
     * 用 Base64 的 PKCS#8 RSA 私钥解密 Base64 密文（PKCS#1 v1.5 填充）
     */
    public static String decrypt(String cipherText, String privateKey) throws Exception {
        // The client has to encrypt with this same transformation; UpdatePasswordTest uses the
        // identical string.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey))));
        // The plaintext is read as UTF-8. A wrong key or corrupted ciphertext makes doFinal throw.
        return new String(cipher.doFinal(Base64.decodeBase64(cipherText)), StandardCharsets.UTF_8);
    }

    /**
     * 库中保存的密码：以登录账号加盐的 MD5（小写十六进制）
     */
    public static String generateMd5Password(String loginName, String password) {
        // Changing a login name changes the digest, so the stored password must be recomputed with
        // the new name.
        return DigestUtils.md5Hex(loginName + password);
    }

    /**
     * 调用方送来的密码 SHA-256 与库中密码比较
     */
    public static boolean verifyPw(String sha256pw, String dbPw) {
        // A null first argument gives false even when dbPw is also null. Matching is exact and
        // case-sensitive.
        return sha256pw != null && sha256pw.equals(dbPw);
    }
}
