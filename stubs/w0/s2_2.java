// Stand-in for the media library's playback exception.
package w0;

public class s2_2 extends Exception {
    /** Playback fell behind the live window. */
    public static final int ERROR_CODE_BEHIND_LIVE_WINDOW = 1002;
    /** The media could not be read. */
    public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;

    /** The error code. */
    public final int c;

    public s2_2(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.c = errorCode;
    }
}
