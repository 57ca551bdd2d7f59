// Replacement for xUtils' HttpHandler: small working version written for this app's callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One request, run on a background thread by HttpUtils. The connection is made with
 * HttpURLConnection, so the JVM proxy settings apply. Callbacks are posted to the main thread;
 * after cancel() none is delivered and a running transfer stops.
 */
public class HttpHandler<T> implements Runnable {

    /** GET bodies by url, kept for the expiry the sending HttpUtils was configured with. */
    private static final Map<String, CachedBody> GET_CACHE = new HashMap<String, CachedBody>();

    /** onLoading is posted at most this often while a download runs, and once at its end. */
    private static final long LOADING_INTERVAL = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final long cacheExpiry;
    private final RequestCallBack<T> callBack;

    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final boolean download;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** A send whose body is delivered as a String. */
    public HttpHandler(HttpMethod method, String url, RequestParams params, int timeout,
            long cacheExpiry, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.cacheExpiry = cacheExpiry;
        this.callBack = callBack;
        this.target = null;
        this.autoResume = false;
        this.autoRename = false;
        this.download = false;
    }

    /** A GET whose body is written to target and delivered as the File. */
    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
            int timeout, RequestCallBack<T> callBack) {
        this.method = HttpMethod.GET;
        this.url = url;
        this.params = null;
        this.timeout = timeout;
        this.cacheExpiry = 0;
        this.callBack = callBack;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.download = true;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each request is tried once here, while xUtils's HttpUtils retries a failed request
        // through its retry handler.
        try {
            Object result = download ? download() : send();
            if (result != null) {
                postSuccess(result);
            }
        } catch (HttpException e) {
            postFailure(e, e.getMessage());
        } catch (Exception e) {
            postFailure(new HttpException(e), e.getMessage());
        } finally {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String send() throws IOException, HttpException {
        boolean useCache = method == HttpMethod.GET && cacheExpiry > 0;
        if (useCache) {
            synchronized (GET_CACHE) {
                CachedBody cached = GET_CACHE.get(url);
                if (cached != null && cached.expiresAt > System.currentTimeMillis()) {
                    return cached.body;
                }
            }
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod(method.name());
        if (params != null) {
            for (String[] header : params.headers) {
                conn.addRequestProperty(header[0], header[1]);
            }
        }
        if (method != HttpMethod.GET) {
            boolean hasBody = params != null && !params.bodyParams.isEmpty();
            if (hasBody || method == HttpMethod.POST || method == HttpMethod.PUT) {
                writeBody(conn);
            }
        }
        int code = conn.getResponseCode();
        if (cancelled) {
            return null;
        }
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String body = new String(bytes.toByteArray(), charsetOf(conn.getContentType()));
        if (useCache) {
            synchronized (GET_CACHE) {
                GET_CACHE.put(url, new CachedBody(body, System.currentTimeMillis() + cacheExpiry));
            }
        }
        return body;
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (params != null && params.hasFile()) {
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            try {
                for (Object[] param : params.bodyParams) {
                    String name = (String) param[0];
                    out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
                    if (param[1] instanceof File) {
                        File file = (File) param[1];
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        out.write(("Content-Disposition: form-data; name=\"" + name
                                + "\"; filename=\"" + file.getName() + "\"\r\n"
                                + "Content-Type: "
                                + (type != null ? type : "application/octet-stream")
                                + "\r\n\r\n").getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n")
                                .getBytes("UTF-8"));
                        if (param[1] != null) {
                            out.write(((String) param[1]).getBytes("UTF-8"));
                        }
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } else {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Object[] param : params.bodyParams) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=');
                    if (param[1] != null) {
                        form.append(URLEncoder.encode((String) param[1], "UTF-8"));
                    }
                }
            }
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long existing = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = open(url);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int code = conn.getResponseCode();
        if (cancelled) {
            return null;
        }
        if (code == 416 && existing > 0) {
            // The range starts at the end of the file: it is already whole.
            return file;
        }
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        boolean append = code == 206 && existing > 0;
        long current = append ? existing : 0;
        long length = conn.getContentLengthLong();
        long total = length < 0 ? -1 : length + current;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            long lastPosted = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return null;
                }
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastPosted >= LOADING_INTERVAL) {
                    lastPosted = now;
                    postLoading(total, current);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        postLoading(total, current);
        if (autoRename) {
            String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
            if (name != null && !name.equals(file.getName())) {
                File renamed = new File(file.getParentFile(), name);
                if (!renamed.exists() && file.renameTo(renamed)) {
                    return renamed;
                }
            }
        }
        return file;
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        connection = conn;
        if (cancelled) {
            conn.disconnect();
        }
        return conn;
    }

    /** The charset named in a Content-Type header, UTF-8 when none is given. */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String item = part.trim();
                if (item.toLowerCase().startsWith("charset=")) {
                    return item.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    /** The file name a Content-Disposition header suggests, or null. */
    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String item = part.trim();
            if (item.toLowerCase().startsWith("filename=")) {
                String name = item.substring("filename=".length()).replace("\"", "").trim();
                name = new File(name).getName();
                return name.length() > 0 ? name : null;
            }
        }
        return null;
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only download progress is reported here, always with isUploading false; xUtils
                // also reports upload progress, passing true.
                callBack.onLoading(total, current, false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void postSuccess(Object result) {
        final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void postFailure(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    /** Runs r on the main thread unless the request has been cancelled by then. */
    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    private static class CachedBody {
        final String body;
        final long expiresAt;

        CachedBody(String body, long expiresAt) {
            this.body = body;
            this.expiresAt = expiresAt;
        }
    }
}
