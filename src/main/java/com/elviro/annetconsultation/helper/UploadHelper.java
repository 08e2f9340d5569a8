/*
 * Puts local files into the bucket and reads objects back as byte arrays through the OSS SDK's
 * asynchronous calls. Each call builds a fresh client whose endpoint passes through
 * HttpManager.rewriteUrl, then wraps the caller's callback so the SDK's outcome is reposted to the
 * main looper. Upload progress is handed straight to the SDK and is not reposted, so it arrives on
 * whatever thread the SDK uses.
 */
package com.elviro.annetconsultation.helper;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads files to the app's object storage and reads them back. The endpoint follows the
 * {@code server_address} setting like every other request; outcomes reach the caller on the main
 * thread.
 */
public class UploadHelper {
    public static final String ENDPOINT = "https://oss.service.example";
    public static final String BUCKET = "annet-photo";
    private static final String ACCESS_KEY_ID = "annet-app";
    private static final String ACCESS_KEY_SECRET = "annet-app";
    /**
     * A new Handler each time, bound to the main looper, so posted work runs on the UI thread
     * whichever thread calls it.
     */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static OSSClient client() {
        ClientConfiguration conf = new ClientConfiguration();
        // Sent to an address, the bucket's own host name travels in the Host header
        conf.setIpWithHeader(BUCKET + "." + Uri.parse(ENDPOINT).getHost());
        // When server_address is set the client talks to that address; otherwise to ENDPOINT
        // itself.
        return new OSSClient(CCPApplication.initPatchListener(), HttpManager.rewriteUrl(ENDPOINT),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
    }

    public static void upload(String remote, String local, OSSProgressCallback<PutObjectRequest> progress,
                              final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completed) {
        // remote is the object key in BUCKET; local is the path of the file sent.
        PutObjectRequest request = new PutObjectRequest(BUCKET, remote, local);
        request.setProgressCallback(progress);
        // completed must be non-null: both outcomes call it on the main thread.
        client().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                main().post(() -> completed.onSuccess(request, result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
                main().post(() -> completed.onFailure(request, clientError, serviceError));
            }
        });
    }

    /** Reads the stored object; the callback gets its bytes. */
    public static void download(String remote, final ResultCallback callback) {
        client().asyncGetObject(new GetObjectRequest(BUCKET, remote), new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // The whole object is collected in memory before the callback runs, so its size is
                // bounded only by the heap.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = result.getObjectContent()) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read reports the end of the stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    main().post(() -> callback.onSuccess(bytes.toByteArray()));
                } catch (IOException e) {
                    // A read failure midway reports the IOException's message, which may be null;
                    // no partial bytes are delivered.
                    main().post(() -> callback.onFailure(e.getMessage()));
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientError, ServiceException serviceError) {
                // The client error wins when both are set; with neither the text is "null".
                String error = String.valueOf(clientError != null ? clientError : serviceError);
                main().post(() -> callback.onFailure(error));
            }
        });
    }
}
