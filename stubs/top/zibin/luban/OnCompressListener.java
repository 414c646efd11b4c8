// A small working replacement of the image compression library Luban (package top.zibin.luban),
// written from the callers in this tree over Android's Bitmap.
package top.zibin.luban;

import java.io.File;

/** Told, on the main thread, when a compression starts and how it ends. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
