/*
 * Turns an ad image URL into a stable key: the lowercase hex MD5 of its UTF-8 bytes, which is 32
 * characters, or the decimal String.hashCode if hashing fails.
 */
package com.sdk.core.base.ads.self.sprinkle.util;

import java.security.MessageDigest;

/**
 * 由广告图片地址生成广告标识（MD5）
 */
public class AdKeyGenerator {

    public static String generateKey(String url) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(url.hashCode());
        }
    }
}
