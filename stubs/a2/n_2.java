// Stand-in for the media library's download request.
package a2;

import android.net.Uri;

import java.util.List;

public final class n_2 {
    /** The id. */
    public final String c;
    /** The URI. */
    public final Uri d;
    /** The MIME type. */
    public final String e;
    /** The stream keys. */
    public final List<String> f;
    /** The DRM key set id. */
    public final byte[] g;
    /** The custom cache key. */
    public final String h;

    public n_2(String id, Uri uri, String mimeType, List<String> streamKeys, byte[] keySetId, String customCacheKey) {
        this.c = id;
        this.d = uri;
        this.e = mimeType;
        this.f = streamKeys;
        this.g = keySetId;
        this.h = customCacheKey;
    }
}
