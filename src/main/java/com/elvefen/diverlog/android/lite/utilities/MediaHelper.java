package com.elvefen.diverlog.android.lite.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera and gallery helpers for avatars and photos: the file a camera capture is written to, the
 * EXIF rotation of a picture, and loading a picture from a Uri into an ImageView, scaled down and
 * turned upright.
 */
public class MediaHelper {

    /** Longest side, in pixels, of a picture loaded by loadImage (avatars). */
    private static final int IMAGE_SIZE = 300;

    /** Longest side, in pixels, of a picture loaded by loadImageLarge. */
    private static final int IMAGE_SIZE_LARGE = 1024;

    /**
     * A new, not yet existing file in the app's picture folder (Pictures/eDiverLog/), named after
     * the current time, e.g. IMG_20240131_142501.jpg.
     */
    public static File getOutputMediaFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(AppConstants.pathSaveImageDive(), "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF data of the file asks
     * for. 0 when the file has no such data or cannot be read.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    /**
     * Shows the picture at uri (content:, file: or a plain path) in the view at avatar size.
     * Throws an IllegalArgumentException when the picture cannot be read, so callers can fall back
     * to another loader.
     */
    public static void loadImage(Context context, Uri uri, ImageView imageView) {
        imageView.setImageBitmap(decodeUpright(context, uri, IMAGE_SIZE));
    }

    /**
     * As loadImage, for a large view (a full-width preview).
     */
    public static void loadImageLarge(Context context, Uri uri, ImageView imageView) {
        imageView.setImageBitmap(decodeUpright(context, uri, IMAGE_SIZE_LARGE));
    }

    /**
     * Decodes the picture with its longest side at most about maxSize pixels (a power-of-two
     * subsample) and rotates it as its EXIF data asks.
     */
    private static Bitmap decodeUpright(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = openStream(context, uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            in = openStream(context, uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("Not a picture: " + uri);
            }

            String path = MediaImagePath.getPath(context, uri);
            int degree = path != null ? getExifOrientation(path) : 0;
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read picture: " + uri, e);
        }
    }

    private static InputStream openStream(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
