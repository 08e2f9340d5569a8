/*
 * Decides whether a path names a video. The platform's guess from the file name decides whenever
 * it gives a type; the short extension list is checked only when that guess is null.
 */
package com.elviro.annetconsultation.util;

import java.net.URLConnection;

/**
 * Tells media files apart by their names.
 */
public class MediaTypeUtil {

    public static boolean isVideoFile(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        if (type != null) {
            return type.startsWith("video");
        }
        // Only reached when no type is known; case is ignored, so "CLIP.MP4" counts.
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov") || lower.endsWith(".avi")
                || lower.endsWith(".mkv");
    }
}
