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
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.http.HttpManager;

/**
 * Uploads files to the app's object storage. The endpoint follows the {@code server_address}
 * setting like every other request; the outcome reaches the caller on the main thread.
 */
public class UploadHelper {
    public static final String ENDPOINT = "https://oss.service.example";
    public static final String BUCKET = "annet-photo";
    private static final String ACCESS_KEY_ID = "annet-app";
    private static final String ACCESS_KEY_SECRET = "annet-app";

    public static void upload(String remote, String local, OSSProgressCallback<PutObjectRequest> progress,
                              final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completed) {
        ClientConfiguration conf = new ClientConfiguration();
        // Sent to an address, the bucket's own host name travels in the Host header
        conf.setIpWithHeader(BUCKET + "." + Uri.parse(ENDPOINT).getHost());
        OSSClient client = new OSSClient(CCPApplication.initPatchListener(), HttpManager.rewriteUrl(ENDPOINT),
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
        PutObjectRequest request = new PutObjectRequest(BUCKET, remote, local);
        request.setProgressCallback(progress);
        final Handler main = new Handler(Looper.getMainLooper());
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                main.post(() -> completed.onSuccess(request, result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
                main.post(() -> completed.onFailure(request, clientError, serviceError));
            }
        });
    }
}
