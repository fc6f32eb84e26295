/*
 * Throwable that carries a separate msg and an integer code. The code-only constructor passes an
 * empty message and leaves msg null; the one-argument constructor leaves code at 0.
 */
package cn.jalvonex.youziweather.contract.model.cache;

public class CacheException extends Throwable {
    public String msg;
    public int code;

    public CacheException(String detailMessage) {
        super(detailMessage);
        msg = detailMessage;
    }

    public CacheException(String message, String msg, int code) {
        super(message);
        this.msg = msg;
        this.code = code;
    }

    public CacheException(int code) {
        super("");
        this.code = code;
    }
}
