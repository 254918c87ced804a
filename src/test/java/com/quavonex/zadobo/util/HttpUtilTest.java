/*
 * Checks that HttpUtil's shared static AsyncHttpClient delivers two overlapping GET requests when
 * the later one finishes first. An interceptor on the underlying Apache client delays the request
 * whose URI contains "slow", so completion order is the reverse of send order.
 */
package com.quavonex.zadobo.util;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavonex.zadobo.AppCase;
import com.quavonex.zadobo.app.ActionURL;

import org.apache.http.Header;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** 共用的客户端同时发两个请求：后发的先办完、归还了连接，先发的照样送达。 */
public class HttpUtilTest extends AppCase {

    @Test
    public void overlappingRequestsBothArrive() throws Exception {
        // Reads the private static field named "client" by reflection, so renaming that field
        // breaks this test.
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
        // 名为 slow 的请求取到连接后停一秒，另一个请求在这期间办完
        HttpRequestInterceptor pause = (request, context) -> {
            if (request.getRequestLine().getUri().contains("slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        // Index 0 makes the pause run before every other request interceptor.
        http.addRequestInterceptor(pause, 0);
        try {
            List<String> done = new ArrayList<>();
            for (String name : new String[]{"slow", "fast"}) {
                RequestParams params = new RequestParams();
                params.put("name", name);
                // Both requests go to the same URL and differ only in the name parameter, which
                // the interceptor matches.
                HttpUtil.get(RuntimeEnvironment.getApplication(), ActionURL.RECOMMENDlIST, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] body) {
                        done.add(name);
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                        // Failures are recorded together with their message, so the final
                        // assertion shows the error.
                        done.add(name + " " + error.getMessage());
                    }
                });
                // The 200 ms gap sends slow first; because slow pauses 1000 ms, fast, sent about
                // 200 ms later, completes before it.
                Thread.sleep(200);
            }
            waitFor(() -> done.size() == 2);
            assertEquals("[fast, slow]", done.toString());
        } finally {
            // The interceptor is removed in finally, so later tests using the shared client are
            // not delayed.
            http.removeRequestInterceptorByClass(pause.getClass());
        }
    }
}
