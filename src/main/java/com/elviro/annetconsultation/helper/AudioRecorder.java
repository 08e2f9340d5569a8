package com.elviro.annetconsultation.helper;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into a file and tells how long and how loud the recording was.
 */
public class AudioRecorder {
    private final File file;
    private MediaRecorder recorder;
    private long startTime;
    private long duration;

    public AudioRecorder(File file) {
        this.file = file;
    }

    public void start() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
    }

    /** Ends the recording; the file is kept. */
    public void stop() {
        duration = System.currentTimeMillis() - startTime;
        release();
    }

    /** Ends the recording and deletes the file. */
    public void cancel() {
        release();
        file.delete();
    }

    private void release() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    /** The loudness now, in decibels (0 when nothing is being recorded). */
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        int amplitude = recorder.getMaxAmplitude();
        return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
    }

    /** The length in milliseconds: so far while recording, else of the finished recording. */
    public long getDuration() {
        return recorder != null ? System.currentTimeMillis() - startTime : duration;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }
}
