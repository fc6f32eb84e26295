package cn.jalvonex.youziweather.contract.model.http;

/**
 * Callback pair for one request: the payload plus a message on success, or a code, an error code
 * and the cause on failure.
 */
public interface ResponseCall<T> {
    /**
     * 正确返回数据
     *
     * @param data
     * @param message
     */
    void onResponse(T data, final String message);

    /**
     * 错误返回数据
     *
     * @param code
     * @param message
     */
    void onFailure(final int code,final String errCode, final Throwable message);

}
