// Stand-in for the media library's media item: its URI, MIME type, DRM configuration and metadata.
package w0;

import android.net.Uri;

import java.util.List;
import java.util.UUID;

public final class b2_2 {
    public final String mediaId;
    /** The local configuration: where the media is and how to open it. */
    public final LocalConfiguration d;
    /** The metadata. */
    public final Metadata g;

    private b2_2(String mediaId, LocalConfiguration localConfiguration, Metadata metadata) {
        this.mediaId = mediaId;
        this.d = localConfiguration;
        this.g = metadata;
    }

    /** A builder that starts from this item. */
    public c_2 c() {
        return new c_2(this);
    }

    public static final class LocalConfiguration {
        /** The URI. */
        public final Uri a;
        public final String mimeType;
        /** The DRM configuration, or null. */
        public final f_2 c;
        public final List<String> streamKeys;
        public final String customCacheKey;

        LocalConfiguration(Uri uri, String mimeType, f_2 drm, List<String> streamKeys, String customCacheKey) {
            this.a = uri;
            this.mimeType = mimeType;
            this.c = drm;
            this.streamKeys = streamKeys;
            this.customCacheKey = customCacheKey;
        }
    }

    public static final class Metadata {
        /** The title. */
        public final CharSequence c;
        /** The description. */
        public final CharSequence i;
        /** The artwork URI. */
        public final Uri n;
        /** The stats text. */
        public final CharSequence z;
        /** The canonical URL. */
        public final CharSequence B;
        /** The resume position in milliseconds. */
        public final Long C;

        public Metadata(CharSequence title, CharSequence description, Uri artworkUri, CharSequence stats,
                CharSequence canonicalUrl, Long resumePositionMs) {
            this.c = title;
            this.i = description;
            this.n = artworkUri;
            this.z = stats;
            this.B = canonicalUrl;
            this.C = resumePositionMs;
        }
    }

    public static final class f_2 {
        /** The DRM scheme. */
        public final UUID a;
        public final Uri licenseUri;
        public final byte[] keySetId;

        public f_2(UUID scheme, Uri licenseUri, byte[] keySetId) {
            this.a = scheme;
            this.licenseUri = licenseUri;
            this.keySetId = keySetId;
        }

        public Builder b() {
            return new Builder(this);
        }

        public static final class Builder {
            private final f_2 base;
            private byte[] keySetId;

            Builder(f_2 base) {
                this.base = base;
                this.keySetId = base.keySetId;
            }

            public Builder m(byte[] keySetId) {
                // The array is kept rather than copied, unlike in the library's builder, so later
                // writes to it reach the built configuration.
                this.keySetId = keySetId;
                return this;
            }

            public f_2 i() {
                return new f_2(base.a, base.licenseUri, keySetId);
            }
        }
    }

    public static final class c_2 {
        private String mediaId = "";
        private Uri uri;
        private String mimeType;
        private f_2 drm;
        private List<String> streamKeys;
        private String customCacheKey;
        private Metadata metadata = new Metadata(null, null, null, null, null, null);

        public c_2() {
        }

        c_2(b2_2 item) {
            mediaId = item.mediaId;
            metadata = item.g;
            if (item.d != null) {
                uri = item.d.a;
                mimeType = item.d.mimeType;
                drm = item.d.c;
                streamKeys = item.d.streamKeys;
                customCacheKey = item.d.customCacheKey;
            }
        }

        public c_2 g(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public c_2 m(Uri uri) {
            this.uri = uri;
            return this;
        }

        public c_2 d(String customCacheKey) {
            this.customCacheKey = customCacheKey;
            return this;
        }

        public c_2 i(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public c_2 j(List<String> streamKeys) {
            this.streamKeys = streamKeys;
            return this;
        }

        public c_2 e(f_2 drm) {
            this.drm = drm;
            return this;
        }

        public c_2 setMediaMetadata(Metadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public b2_2 a() {
            LocalConfiguration local = uri == null ? null
                    : new LocalConfiguration(uri, mimeType, drm, streamKeys, customCacheKey);
            return new b2_2(mediaId, local, metadata);
        }
    }
}
