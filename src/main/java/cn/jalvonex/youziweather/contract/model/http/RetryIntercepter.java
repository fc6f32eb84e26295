/*
 * Sends each request down the OkHttp chain and handles the first response by status. A 304 is
 * swapped for the body cached under Http.filterUrl's key, with its code set to 200. A 200 has its
 * body read, saved to HttpCache as Base64, and put back into a rebuilt response. After that, any
 * response outside 200–299 is closed and the request sent again until it succeeds or the retries
 * run out.
 */
package cn.jalvonex.youziweather.contract.model.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description:请求重试的拦截器
 */
public class RetryIntercepter implements Interceptor {
    /**
     * Extra attempts after the first, so at most maxRetryCount + 1 proceed calls per request; zero
     * or a negative value means no retry.
     */
    public int maxRetryCount;

    public RetryIntercepter(int maxRetry) {
        maxRetryCount = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
            Request newRequest = request.newBuilder().addHeader("Connection", "close").build();
        }

        HttpUrl url = request.url();
        String urlKey = Http.filterUrl(url);
        System.err.println("RetryIntercepter-URL: " + url.url());


        //重试的次数, counted for this request alone
        int retryCount = 0;

        //获得返回数据
        Response response = chain.proceed(request);
        // Only the first response is checked here; responses from the retry loop are neither
        // cached nor replaced from cache.
        int code = response.code();
        if (304 == code) {
            response = procesed304Code(urlKey, response);
        } else if (200 == code) {
            if (response.body() != null) {
                MediaType mediaType = response.body().contentType();
                // The body is MessagePack, so its bytes are kept as they are and cached as Base64.
                byte[] content = response.body().bytes();
                System.err.println("RetryIntercepter-URL: " + url.url() + "\n-Content: " + content.length + " bytes");
                HttpCache.saveApiContent(url.toString(), urlKey, Base64.encodeToString(content, Base64.NO_WRAP));
                // bytes() consumes the body, so the response is rebuilt with a new body holding
                // the same bytes for the caller to read.
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, content))
                        .build();
            }
        }
        //先直接判断状态码
        while (!response.isSuccessful() && retryCount < maxRetryCount) {
            //返回错误，尝试再次请求
            retryCount++;
            System.out.println("RetryIntercepter-retryCount: " + retryCount);
            // The failed response is closed before proceed is called again so its body and
            // connection are released. Example: maxRetryCount 2 and three 500 replies give three
            // proceed calls, and the third 500 is returned.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    /**
     * Same as the 200 branch of intercept, except that a read failure is logged and the
     * zero-length array is cached and returned instead of throwing.
     */
    private Response procesedSuccessCode(HttpUrl url, String urlKey, Response response) {
        if (response.body() != null) {
            MediaType mediaType = response.body().contentType();
            byte[] content = new byte[0];
            try {
                content = response.body().bytes();
            } catch (IOException e) {
                System.out.println("RetryIntercepter-procesedSuccessCode: " + e.getMessage());
            }
            System.err.println("RetryIntercepter-content: " + content.length + " bytes");
            HttpCache.saveApiContent(url.toString(), urlKey, Base64.encodeToString(content, Base64.NO_WRAP));
            response = response.newBuilder()
                    .body(ResponseBody.create(mediaType, content))
                    .build();
        }
        return response;
    }

    private Response procesed304Code(String urlKey, Response response) {
        System.err.println("RetryIntercepter: \ncode: " + response.code()
                + "\nUrlKey: " + urlKey);
        //判断时候需要从本地缓存中获取返回数据并重写构建Response
        String apiContent = HttpCache.getApiContent(urlKey);
        // With no cached content the 304 is returned as it is; since 304 is outside 200–299, the
        // retry loop in intercept sends the request again.
        if (!TextUtils.isEmpty(apiContent)) {
            MediaType mediaType;
            if (response.body() != null) {
                mediaType = response.body().contentType();
            } else {
                mediaType = MediaType.parse("UTF8");
            }
            //设置状态码
            response = response.newBuilder().code(200)
                    .body(ResponseBody.create(mediaType, Base64.decode(apiContent, Base64.NO_WRAP)))
                    .build();
        }
        return response;
    }
}
