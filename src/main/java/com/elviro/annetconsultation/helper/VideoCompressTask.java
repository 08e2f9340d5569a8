package com.elviro.annetconsultation.helper;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the copy of a video that is sent: {@code execute(videoPath, folder)}. No encoder is at
 * hand, so the video is copied into the folder as it is; the listener gets the new path.
 */
public class VideoCompressTask extends AsyncTask<String, Void, String> {

    public interface OnCompressListener {
        void onCompressed(String path);
    }

    private final OnCompressListener listener;

    public VideoCompressTask(OnCompressListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... args) {
        File source = new File(args[0]);
        File folder = new File(args[1]);
        folder.mkdirs();
        File target = new File(folder, "send_" + System.currentTimeMillis() + "_" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return source.getAbsolutePath();
        }
    }

    @Override
    protected void onPostExecute(String path) {
        listener.onCompressed(path);
    }
}
