/*
 * Holds the 64-character Base64 alphabet and the '=' padding character as public static fields.
 */
package cn.jalvonex.basiclibrary.helper.encrypt;

public class EncryptHelper {
    /**
     * The base64 table of 64 characters
     */
    public static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static char pad = '=';

    public EncryptHelper() {

    }

}
