// Stand-in for the media library's audio attributes: only the default ones are used.
package y0;

import android.media.AudioAttributes;

public final class e_2 {
    /** Media usage, the default. */
    public static final e_2 i = new e_2(AudioAttributes.USAGE_MEDIA);

    public final int usage;

    private e_2(int usage) {
        this.usage = usage;
    }
}
