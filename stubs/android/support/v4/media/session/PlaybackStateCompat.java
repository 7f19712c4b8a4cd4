// Stand-in for the support library's playback state: hands on to the framework's PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * Holds the framework state in a package field, without the support library's getPlaybackState()
 * or per-field getters.
 */
public final class PlaybackStateCompat {
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;
    public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;

    final PlaybackState state;

    private PlaybackStateCompat(PlaybackState state) {
        this.state = state;
    }

    public static final class d_2 {
        private final PlaybackState.Builder builder = new PlaybackState.Builder();

        public d_2 c(int state, long positionMs, float speed) {
            builder.setState(state, positionMs, speed);
            return this;
        }

        public d_2 b(long actions) {
            builder.setActions(actions);
            return this;
        }

        public PlaybackStateCompat a() {
            return new PlaybackStateCompat(builder.build());
        }
    }
}
