// A small working replacement of the image picker library Matisse (package com.zhihu.matisse), written
// from the callers in this tree; it opens the system picker (ACTION_GET_CONTENT) instead of its own screens.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** The media types that can be picked. */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
