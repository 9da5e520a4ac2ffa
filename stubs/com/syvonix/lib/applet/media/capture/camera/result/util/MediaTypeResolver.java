// Stand-in for the camera capture library's MediaTypeResolver (shaded into the applet runtime with EasyPhotos, not served):
// a captured file's MIME type, from its extension.
package com.syvonix.lib.applet.media.capture.camera.result.util;

import android.webkit.MimeTypeMap;

public final class MediaTypeResolver {
    private MediaTypeResolver() {
    }

    public static String resolve(String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        return mime == null ? "" : mime;
    }
}
