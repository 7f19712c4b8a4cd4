// Stand-in for the media library's tracks: the tracks of the current item, with their support and
// selection.
package w0;

import java.util.Collections;
import java.util.List;

public final class z3_2 {
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TEXT = 3;

    /** No tracks. */
    public static final z3_2 d = new z3_2(Collections.emptyList());

    public final List<Track> tracks;

    public z3_2(List<Track> tracks) {
        this.tracks = Collections.unmodifiableList(tracks);
    }

    /** Whether a track of this type is present. */
    public boolean c(int type) {
        for (Track track : tracks) {
            if (track.type == type) return true;
        }
        return false;
    }

    /** Whether a track of this type can be played; no capabilities are modelled to exceed. */
    public boolean g(int type, boolean allowExceedingCapabilities) {
        for (Track track : tracks) {
            if (track.type == type && track.supported) return true;
        }
        return false;
    }

    public static final class Track {
        public final int type;
        public final String mimeType;
        public final String language;
        public final boolean supported;
        public final boolean selected;

        public Track(int type, String mimeType, String language, boolean supported, boolean selected) {
            this.type = type;
            this.mimeType = mimeType;
            this.language = language;
            this.supported = supported;
            this.selected = selected;
        }
    }
}
