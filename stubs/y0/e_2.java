// Stand-in for the media library's audio attributes: only the default ones are used.
package y0;

public final class e_2 {
    /** The default attributes: media usage. */
    public static final e_2 i = new e_2();
}
