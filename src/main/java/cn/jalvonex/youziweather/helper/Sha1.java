/*
 * Computes an HMAC-SHA1 over the given bytes with the secret's UTF-8 bytes as the key, and
 * hex-encodes the 20-byte result into 40 characters.
 */
package cn.jalvonex.youziweather.helper;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 signatures, as lower-case hex.
 */
public class Sha1 {

    public static String hmacSha1(byte[] data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(Charset.forName("UTF-8")), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data)) {
                // The 0xff mask stops negative bytes from sign-extending, and %02x pads to two
                // digits, so 0x0a becomes 0a and 0xff becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
