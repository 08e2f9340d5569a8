/*
 * getRotationDegree turns a photo's EXIF orientation into an angle, and rotateImage rewrites the
 * file turned by an angle, leaving it untouched when the angle is 0 or the file can't be decoded.
 */
package com.elviro.annetconsultation.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns camera photos upright.
 */
public class ImageHelper {

    /** How far the photo is turned, in degrees, by its EXIF orientation. */
    public static int getRotationDegree(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored and transposed orientations, and a missing tag (read as normal), all give
            // 0.
            default:
                return 0;
        }
    }

    /** Rotates the photo file in place by the angle; returns its path. */
    public static String rotateImage(String path, int angle) throws IOException {
        if (angle == 0) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Turning by 90 or 270 swaps the sides: a 4000x3000 photo becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The same path is overwritten, as JPEG at quality 90 whatever the file held before.
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }
}
