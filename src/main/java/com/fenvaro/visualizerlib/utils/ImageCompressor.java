/*
 * Shrinks a picked image and saves it as a new file under external storage. compress reads the
 * EXIF rotation, picks a sample size from the file size, decodes, rotates upright, re-encodes as
 * JPEG at quality 90, writes a timestamp-named file, and then asks the media scanner to index it.
 * The callback gets the new path through ScanListener once the scan is done. Small files and
 * out-of-memory failures get the original path directly.
 */
package com.fenvaro.visualizerlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩类
 *
 */
public class ImageCompressor {

    public interface ScanCallback {
        void scanCompleted(String path);
    }

    public static void compress(Context context, int imageWay, String path, String compressPath, ScanCallback callback) {
        // An empty target falls back to a "/visualizer" folder under external storage.
        if (TextUtils.isEmpty(compressPath)){
            compressPath = "/visualizer";
        }
        DebugLog.debug("the filePath before compress：" + path);
        // An empty source path returns without calling the callback.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // BitmapFactory does not apply EXIF orientation, so the angle is read first and applied
        // after decoding.
        int degree = getExifRotation(path);
        Bitmap bitmap = null;
        try {
            String fileName = null;
            String DestBitmapFile = null;
            String dirPath = Environment.getExternalStorageDirectory().getPath() + compressPath;
            File compressDir = new File(dirPath);
            if (!compressDir.exists()) {
                compressDir.mkdir();
            }
            /**压缩像素*/
            int inSampleSize = 0;
            long fileSize = ImageCompressor.getFileSizeKb(path);
            // Size in units of 1000 bytes. For example, 250,000 bytes is 250, so the image decodes
            // at half width and height; 600,000 bytes decodes at a quarter. A missing file counts
            // as 0 and is returned unchanged.
            if (fileSize < 100) {//小于100KB不压缩

                    DebugLog.debug("",
                            "##do not to compress just return");
                    callback.scanCompleted(path);
                    return;

            } else if (fileSize < 500) {
                inSampleSize = 2;
            } else {
                inSampleSize = 4;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;
            // inSampleSize keeps every nth pixel in each dimension, which cuts memory before any
            // rotation.
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (degree != 0) {
                bitmap = rotateBitmap(bitmap, degree);
            }
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
            }
            if (imageWay == 1) {
                fileName = System.currentTimeMillis() + ".png";
            } else {
                fileName = System.currentTimeMillis() + ".png";
            }
            // The current time in milliseconds names the file, so repeated calls write separate
            // files.
            DestBitmapFile = compressDir.getPath() + "/" + fileName;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(DestBitmapFile);
                fos.write(bao.toByteArray());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                // Runs in finally, so the scan and callback are reached even if writing throws.
                ImageCompressor.scanFile(context, DestBitmapFile, callback);
            }
        } catch (OutOfMemoryError e) {
            // On running out of memory, the partial bitmap is freed and the caller gets the
            // untouched original path.
            if (bitmap != null) {
                bitmap.recycle();
            }
            callback.scanCompleted(path);
        }
    }

    public static long getFileSizeKb(String path) {
        if (null == path) {
            return 0L;
        }

        File file = new File(path);
        if (file.exists()) {
            // Integer division truncates. For example, 99,999 bytes gives 99.
            return file.length() / 1000;
        }
        return 0L;
    }

    public static void scanFile(Context context, String path,
                                ScanCallback callback) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new ScanListener(callback, path));
    }

    public static int getExifRotation(String imageFilePath) {
        int degree = 0;
        try {
            if (TextUtils.isEmpty(imageFilePath)) {
                return degree;
            }
            ExifInterface exif = new ExifInterface(imageFilePath);
            // Only the three plain rotations map to an angle. Mirrored or unknown tags, and any
            // exception, yield 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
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

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        if (degrees == 0 || source == null) {
            return source;
        }

        Matrix matrix = new Matrix();
        // Rotates about the centre. createBitmap with the matrix sizes the result to the rotated
        // bounds, so 90 and 270 swap width and height.
        matrix.setRotate(degrees, source.getWidth() / 2, source.getHeight() / 2);

        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        // The source is recycled here, so callers must use only the returned bitmap.
        source.recycle();
        return bitmap;
    }
}
