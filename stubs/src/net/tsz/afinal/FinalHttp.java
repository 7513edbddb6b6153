// Stands in for afinal's FinalHttp: real requests over HttpURLConnection on a worker thread, cookies kept in an httpclient CookieStore.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DefaultCookieSpec;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FinalHttp {
    private static final int TIMEOUT = 10 * 1000;

    // Only holds the cookie store: requests made through DefaultHttpClient fail under Robolectric.
    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        send(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send(url, params, callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(final String url, final AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        // Each request gets a new thread of its own, whereas afinal runs its requests on a shared
        // thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(url, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(body);
                        }
                    });
                } catch (final IOException e) {
                    final int errorNo = e instanceof HttpResponseException
                            ? ((HttpResponseException) e).getStatusCode() : 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private String request(String url, AjaxParams params) throws IOException {
        URL u = new URL(url);
        CookieOrigin origin = new CookieOrigin(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort(),
                u.getPath(), "https".equals(u.getProtocol()));
        CookieSpec spec = new DefaultCookieSpec();
        CookieStore store = httpClient.getCookieStore();

        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Redirects are not followed here, so a 3xx reply fails below with its status code,
            // while afinal's DefaultHttpClient follows redirects of GET requests.
            conn.setInstanceFollowRedirects(false);
            List<Cookie> cookies = new ArrayList<Cookie>();
            Date now = new Date();
            for (Cookie cookie : store.getCookies()) {
                if (!cookie.isExpired(now) && spec.match(cookie, origin)) {
                    cookies.add(cookie);
                }
            }
            if (!cookies.isEmpty()) {
                for (Header header : spec.formatCookies(cookies)) {
                    conn.addRequestProperty(header.getName(), header.getValue());
                }
            }
            if (params != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = conn.getOutputStream();
                params.writeTo(out);
                out.close();
            }

            int status = conn.getResponseCode();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(field.getKey())) {
                    continue;
                }
                for (String value : field.getValue()) {
                    try {
                        for (Cookie cookie : spec.parse(new BasicHeader("Set-Cookie", value), origin)) {
                            spec.validate(cookie, origin);
                            store.addCookie(cookie);
                        }
                    } catch (MalformedCookieException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (status >= 300) {
                throw new HttpResponseException(status, conn.getResponseMessage());
            }

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new String(body.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
