// A small working replacement of the image picker library Matisse (package com.zhihu.matisse), written
// from the callers in this tree; it opens the system picker (ACTION_GET_CONTENT) instead of its own screens.
package com.zhihu.matisse.internal.entity;

/** Where a photo taken from the picker would be stored: public or app storage, FileProvider authority, folder. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
