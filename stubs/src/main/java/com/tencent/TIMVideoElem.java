// IM SDK stand-in: video element holding the paths of a video and its still picture.
package com.tencent;

public class TIMVideoElem extends TIMElem {
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();
    private String videoPath;
    private String snapshotPath;

    public TIMVideoElem() {
        super(TIMElemType.Video);
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public void setSnapshotPath(String path) {
        snapshotPath = path;
    }

    /** The video, which downloads from the video path. */
    public TIMVideo getVideoInfo() {
        video.path = videoPath;
        return video;
    }

    /** The still picture, which downloads from the snapshot path. */
    public TIMSnapshot getSnapshotInfo() {
        snapshot.path = snapshotPath;
        return snapshot;
    }
}
