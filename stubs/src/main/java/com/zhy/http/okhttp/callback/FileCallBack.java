// Stand-in for the okhttp helper library's file download callback: saves a response body as
// destFileDir/destFileName and reports progress, the file and errors on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Receives the saved File. */
    public abstract void onResponse(Object response);

    public abstract void onError(Call call, Exception e);

    /** The share of the file received so far, from 0 to 1. */
    public void inProgress(float progress) {
    }

    /** Saves the body of a successful response, or reports why there is no file. */
    public void deliver(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null)
                throw new IOException("HTTP " + response.code() + " " + response.message());
            File dir = new File(destFileDir);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, destFileName);
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (100 * done / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        float progress = percent / 100f;
                        mainHandler.post(() -> inProgress(progress));
                    }
                }
            }
            if (total <= 0) mainHandler.post(() -> inProgress(1f));
            mainHandler.post(() -> onResponse(file));
        } catch (IOException e) {
            deliverError(call, e);
        }
    }

    public void deliverError(Call call, Exception e) {
        mainHandler.post(() -> onError(call, e));
    }
}
