// Stand-in for the support library's media session: hands on to the framework's MediaSession.
package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

public final class MediaSessionCompat {
    private final MediaSession session;
    private MediaMetadataCompat metadata;

    public MediaSessionCompat(Context context, String tag) {
        session = new MediaSession(context, tag);
    }

    /** The metadata last set. */
    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    public void e(boolean active) {
        session.setActive(active);
    }

    public void g(MediaMetadataCompat metadata) {
        this.metadata = metadata;
        // Null metadata throws here, whereas the support library instead clears the session's
        // metadata.
        session.setMetadata(metadata.getMediaMetadata());
    }

    public void h(PlaybackStateCompat state) {
        session.setPlaybackState(state.state);
    }

    /** Releases the session. */
    public void d() {
        session.release();
    }
}
