// Stand-in for the support library's media metadata: hands on to the framework's MediaMetadata.
package android.support.v4.media;

import android.media.MediaMetadata;

/**
 * Keeps only the built framework MediaMetadata, with no Bundle behind it as the support library
 * keeps.
 */
public final class MediaMetadataCompat {
    private final MediaMetadata metadata;

    private MediaMetadataCompat(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public MediaMetadata getMediaMetadata() {
        return metadata;
    }

    public static final class b_2 {
        private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

        public b_2 b(String key, String value) {
            builder.putString(key, value);
            return this;
        }

        public MediaMetadataCompat a() {
            return new MediaMetadataCompat(builder.build());
        }
    }
}
