// Stand-in for the media library's player interface and its listener.
package w0;

public interface w2_2 {

    /** The playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    int b();

    /** Whether playback goes on once the player is ready. */
    boolean t();

    /** Plays. */
    void d();

    /** Pauses. */
    void e();

    /** Prepares the current item. */
    void c();

    /** Seeks to a position of an item; C.TIME_UNSET means its default position. */
    void q(int index, long positionMs);

    /** The current item's index. */
    int J();

    /** Moves to the next item. */
    void x();

    /** The current position in milliseconds. */
    long g0();

    /** The current item's duration in milliseconds, or C.TIME_UNSET. */
    long S();

    /** Adds a listener. */
    void e0(d_2 listener);

    interface d_2 {
        /** The playback state changed. */
        default void X(int playbackState) {
        }

        /** Playback failed. */
        default void W(s2_2 error) {
        }

        /** The tracks changed. */
        default void h0(z3_2 tracks) {
        }
    }
}
