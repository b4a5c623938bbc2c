/*
 * Carries out XUpdate's two network calls on one shared OkHttpClient. asyncGet turns the params
 * into query parameters and passes the body text or an error to the callback. download streams a
 * response into a file and reports progress along the way. Both requests are enqueued, so their
 * callbacks run on OkHttp's threads, not the caller's. A response with a non-success status
 * becomes an IOException and reaches onError just as a network failure does.
 */
package cn.pelterix;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XUpdate's network requests on OkHttp.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * One client serves every call, so its connection pool and dispatcher threads are shared.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not an http or https
        // URL, before any callback runs.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Each value becomes text through String.valueOf, so a null value is sent as the text
            // null; addQueryParameter percent-encodes it.
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        mClient.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on both branches, which OkHttp needs in order
                // to release the connection.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(body.string());
                    } else {
                        callBack.onError(new IOException("HTTP " + response.code()));
                    }
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final DownloadCallback callback) {
        // onStart runs on the calling thread before the request is sent.
        callback.onStart();
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path, fileName);
                // Creates the folders of path when they are missing, before the file is opened.
                file.getParentFile().mkdirs();
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; progress is then
                    // reported as 0 throughout.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is a fraction from 0 to 1, sent after every buffer: 8192 of
                        // 32768 bytes gives 0.25.
                        callback.onProgress(total > 0 ? (float) done / total : 0, total);
                    }
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                // Reached only when the streams have closed without error, so the file is
                // complete; the return above keeps onSuccess from following onError.
                callback.onSuccess(file);
            }
        });
    }
}
