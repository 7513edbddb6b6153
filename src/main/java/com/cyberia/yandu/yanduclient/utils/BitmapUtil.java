/*
 * Image helpers: decoding a file at a reduced power-of-two sample size, writing a bitmap as JPEG
 * while lowering quality to fit about 150 KB, and decoding a content URI into a bitmap.
 */
package com.cyberia.yandu.yanduclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Target JPEG size in bytes, 153600.
     */
    private static final int MAX_SIZE = 150 * 1024;

    public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while one more halving would still meet either requested side. A
        // 4000x3000 file with a 500x500 request goes 1, 2, 4, 8 and stops because 4000/16 and
        // 3000/16 are both under 500, decoding at 500x375.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth || options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static File saveFile(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Lowers quality by 10 per pass until the bytes fit or quality reaches 10. The last
        // attempt is kept even if it is still too large.
        while (baos.size() > MAX_SIZE && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File dir = new File(dirPath);
        // Creates any missing parent folders and leaves an existing folder as it is.
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream fos = new FileOutputStream(file);
        baos.writeTo(fos);
        fos.close();
        return file;
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            // Returns null when the URI cannot be opened.
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
