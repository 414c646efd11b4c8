// A small working replacement of the image compression library Luban (package top.zibin.luban),
// written from the callers in this tree over Android's Bitmap.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses one image file on a background thread: files no bigger than ignoreBy KB come back as
 * they are; others are scaled down so that their longer side is at most MAX_SIDE pixels, turned
 * upright after their EXIF orientation and saved as JPEG (PNG when the source is PNG) in the app's
 * cache folder. The smaller of the result and the source is handed to the listener.
 */
public final class Luban {
    /** The longer side of a compressed image at most, in pixels. */
    static final int MAX_SIDE = 1920;
    static final int JPEG_QUALITY = 70;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "luban-compress");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private File source;
        private int ignoreByKb = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(File file) {
            source = file;
            return this;
        }

        /** Files no bigger than this many KB are not compressed. */
        public Builder ignoreBy(int sizeKb) {
            ignoreByKb = sizeKb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Starts the compression; the listener hears onStart, then onSuccess or onError. */
        public void launch() {
            final File file = source;
            final int ignoreBy = ignoreByKb;
            final OnCompressListener l = listener;
            final File outDir = new File(context.getCacheDir(), "luban");
            MAIN.post(() -> {
                if (l != null) {
                    l.onStart();
                }
            });
            EXECUTOR.execute(() -> {
                try {
                    final File result = compress(file, ignoreBy, outDir);
                    MAIN.post(() -> {
                        if (l != null) {
                            l.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    MAIN.post(() -> {
                        if (l != null) {
                            l.onError(e);
                        }
                    });
                }
            });
        }
    }

    static File compress(File file, int ignoreByKb, File outDir) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("no image file: " + file);
        }
        if (file.length() <= ignoreByKb * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + file);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + file);
        }
        int degrees = rotationOf(file);
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        boolean png = "image/png".equals(bounds.outMimeType);
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        File out = File.createTempFile("luban_", png ? ".png" : ".jpg", outDir);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            bitmap.recycle();
        }
        if (out.length() == 0 || out.length() >= file.length()) {
            out.delete();
            return file;
        }
        return out;
    }

    private static int rotationOf(File file) {
        try {
            int o = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
