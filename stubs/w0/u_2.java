// Stand-in for the media library's player engine (a renderer, not rebuilt): it decodes and shows
// nothing. It keeps the item list, the index, play-when-ready, the state (1 idle, 2 buffering,
// 3 ready, 4 ended) and the position by the system clock while playing; it learns each item's
// tracks and duration from the framework's MediaExtractor, marks what the device can decode, and
// selects audio and text by the preferred languages. An item without readable tracks fails after
// a retry delay.
package w0;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import c2.b0_2;
import v2.z_2;

public class u_2 implements w2_2 {
    public static final long TIME_UNSET = -9223372036854775807L;
    static final long RETRY_DELAY_MS = 1000;

    private final b0_2.a_2 mediaSourceFactory;
    private final RenderersFactory renderersFactory;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<d_2> listeners = new ArrayList<>();
    private final Runnable reachEnd = this::reachEnd;
    private List<b2_2> items = Collections.emptyList();
    private List<z3_2.Track> itemTracks = Collections.emptyList();
    private z3_2 tracks = z3_2.d;
    private z_2 parameters;
    private int index;
    private int state = 1;
    private boolean playWhenReady;
    private long positionMs;
    private long clockStartMs = -1;
    private long durationMs = TIME_UNSET;

    private u_2(b_2 builder) {
        mediaSourceFactory = builder.mediaSourceFactory;
        renderersFactory = builder.renderersFactory;
        parameters = new z_2.a_2(builder.context).B();
    }

    public static final class b_2 {
        private final Context context;
        private b0_2.a_2 mediaSourceFactory;
        private RenderersFactory renderersFactory;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 n(b0_2.a_2 mediaSourceFactory) {
            this.mediaSourceFactory = mediaSourceFactory;
            return this;
        }

        public b_2 o(RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
            return this;
        }

        public u_2 g() {
            return new u_2(this);
        }
    }

    /** Sets the items; resetPosition starts from the first item, else a position set before stays. */
    public void I(List<b2_2> items, boolean resetPosition) {
        this.items = new ArrayList<>(items);
        if (resetPosition) {
            index = 0;
            positionMs = 0;
        }
    }

    @Override
    public void q(int index, long positionMs) {
        boolean otherItem = index != this.index;
        stopClock();
        this.positionMs = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (!otherItem && durationMs != TIME_UNSET) this.positionMs = Math.min(this.positionMs, durationMs);
        this.index = index;
        if (state != 1 && (otherItem || state == 4)) {
            load();
        } else {
            restartClock();
        }
    }

    @Override
    public void c() {
        // With no items this call leaves the player idle, while the media library's player,
        // prepared with an empty item list, goes straight to the ended state (4).
        if (state == 1 && !items.isEmpty()) load();
    }

    public void j(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        restartClock();
    }

    @Override
    public boolean t() {
        return playWhenReady;
    }

    @Override
    public void d() {
        j(true);
    }

    @Override
    public void e() {
        j(false);
    }

    @Override
    public int b() {
        return state;
    }

    /** Whether it is playing. */
    public boolean B() {
        return state == 3 && playWhenReady;
    }

    @Override
    public long g0() {
        if (clockStartMs < 0) return positionMs;
        long position = positionMs + SystemClock.elapsedRealtime() - clockStartMs;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** The content position. */
    public long o() {
        return g0();
    }

    @Override
    public long S() {
        return durationMs;
    }

    @Override
    public int J() {
        return index;
    }

    /** The current item, or null. */
    public b2_2 v() {
        return index < items.size() ? items.get(index) : null;
    }

    @Override
    public void x() {
        if (index + 1 < items.size()) q(index + 1, 0);
    }

    /** Moves to the previous item; on the first, back to its start. */
    public void G() {
        q(Math.max(0, index - 1), 0);
    }

    /** Seeks to the default position of the item. */
    public void l(int index) {
        q(index, TIME_UNSET);
    }

    /** Whether the current item can be seeked: its duration is known. */
    public boolean u() {
        return durationMs != TIME_UNSET;
    }

    public void s(z_2 parameters) {
        this.parameters = parameters;
        if (!itemTracks.isEmpty()) {
            tracks = select(itemTracks);
            tell(listener -> listener.h0(tracks));
        }
    }

    public z_2 W() {
        return parameters;
    }

    /** The current item's tracks. */
    public z3_2 getCurrentTracks() {
        return tracks;
    }

    @Override
    public void e0(d_2 listener) {
        listeners.add(listener);
    }

    /** This stand-in plays no sound, so it neither uses the attributes nor asks for audio focus. */
    public void R(y0.e_2 audioAttributes, boolean handleAudioFocus) {
    }

    /** Releases the player: it stops and tells no one any more. */
    public void a() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        stopClock();
        state = 1;
    }

    /** Stops with the error and tells the listeners. */
    public void error(s2_2 error) {
        stopClock();
        // Listeners hear only W here, while the media library's player also reports this drop to
        // idle (1) through X.
        state = 1;
        tell(listener -> listener.W(error));
    }

    private void load() {
        handler.removeCallbacksAndMessages(null);
        stopClock();
        // No listener is told of this switch to buffering (2), while the media library's player
        // reports it through X; in this stub, X only ever carries 3 and 4.
        state = 2;
        durationMs = TIME_UNSET;
        itemTracks = Collections.emptyList();
        tracks = z3_2.d;
        handler.post(this::readItem);
    }

    private void readItem() {
        List<z3_2.Track> found = new ArrayList<>();
        long duration = TIME_UNSET;
        IOException failure = null;
        try {
            MediaExtractor extractor = mediaSourceFactory.createExtractor(items.get(index));
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                int type = mimeType.startsWith("video/") ? z3_2.TYPE_VIDEO
                        : mimeType.startsWith("audio/") ? z3_2.TYPE_AUDIO : z3_2.TYPE_TEXT;
                String language = format.containsKey(MediaFormat.KEY_LANGUAGE)
                        ? format.getString(MediaFormat.KEY_LANGUAGE) : null;
                found.add(new z3_2.Track(type, mimeType, language, renderersFactory.supports(type, mimeType), false));
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
            }
            extractor.release();
        } catch (IOException e) {
            failure = e;
        }
        if (found.isEmpty()) {
            s2_2 error = new s2_2("Source error", failure, s2_2.ERROR_CODE_IO_UNSPECIFIED);
            handler.postDelayed(() -> error(error), RETRY_DELAY_MS);
            return;
        }
        durationMs = duration;
        if (duration != TIME_UNSET) positionMs = Math.min(positionMs, duration);
        itemTracks = found;
        tracks = select(found);
        state = 3;
        restartClock();
        tell(listener -> {
            listener.X(3);
            listener.h0(tracks);
        });
    }

    /** The tracks with a selection: audio and text by the preferred languages, the first video. */
    private z3_2 select(List<z3_2.Track> found) {
        int audio = pick(found, z3_2.TYPE_AUDIO, parameters.preferredAudioLanguages);
        if (audio < 0) audio = pick(found, z3_2.TYPE_AUDIO, Collections.singletonList(null));
        int text = parameters.preferredTextLanguage == null ? -1
                : pick(found, z3_2.TYPE_TEXT, Collections.singletonList(parameters.preferredTextLanguage));
        int video = pick(found, z3_2.TYPE_VIDEO, Collections.singletonList(null));
        List<z3_2.Track> selected = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            z3_2.Track track = found.get(i);
            boolean isSelected = i == audio || i == text || i == video;
            selected.add(new z3_2.Track(track.type, track.mimeType, track.language, track.supported, isSelected));
        }
        return new z3_2(selected);
    }

    /** The first supported track of the type in the first language that has one; null is any. */
    private static int pick(List<z3_2.Track> found, int type, List<String> languages) {
        for (String language : languages) {
            for (int i = 0; i < found.size(); i++) {
                z3_2.Track track = found.get(i);
                if (track.type == type && track.supported
                        && (language == null || language.equals(track.language))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void stopClock() {
        positionMs = g0();
        clockStartMs = -1;
        handler.removeCallbacks(reachEnd);
    }

    /** Runs the clock while the player plays, and waits for the end of the item. */
    private void restartClock() {
        stopClock();
        if (!B()) return;
        clockStartMs = SystemClock.elapsedRealtime();
        if (durationMs != TIME_UNSET) handler.postDelayed(reachEnd, durationMs - positionMs);
    }

    private void tell(Consumer<d_2> event) {
        for (d_2 listener : new ArrayList<>(listeners)) event.accept(listener);
    }

    private void reachEnd() {
        if (index + 1 < items.size()) {
            q(index + 1, 0);
            return;
        }
        stopClock();
        positionMs = durationMs;
        state = 4;
        tell(listener -> listener.X(4));
    }
}
