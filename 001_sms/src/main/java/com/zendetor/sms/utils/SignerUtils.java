/*
 * Signs a string by taking its MD5 hex, salting it with five characters from that hash, hashing
 * again and deleting two hex digits from the result. Verification recomputes the signature and
 * compares it.
 */
package com.zendetor.sms.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 字符串加签和验签
 */
public class SignerUtils {

    /**
     * 字符串加签
     * @param val
     * @return
     */
    public static String createSigner(String val) {
        if(val == null) return "";
        String md5 = DigestUtils.md5Hex(val);
        String salt = md5.substring(5, 10);
        String sig = DigestUtils.md5Hex(val + salt);
        // Each replace removes every occurrence of the chosen digit, so the signature is shorter
        // than 32 characters by a varying amount.
        sig = sig.replace(String.valueOf(sig.charAt(6)), "");
        sig = sig.replace(String.valueOf(sig.charAt(2)), "");
        return sig;
    }

    /**
     * 字符串验签
     * @param val
     * @param signer
     * @return
     */
    public static boolean verifySigner(String val, String signer) {
        return createSigner(val).equals(signer);
    }

    public static void main(String[] args) {
        System.out.println(DigestUtils.md5Hex("123456"));
        System.out.println("sig:" + SignerUtils.createSigner("123456"));
    }
}
