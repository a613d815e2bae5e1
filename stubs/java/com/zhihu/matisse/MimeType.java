// Stand-in for the unserved library Matisse (com.zhihu.matisse.MimeType): the image types a pick may
// return, handed to the system picker as its accepted MIME types.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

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

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
