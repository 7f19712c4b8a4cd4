// Stand-in for the media library's codec renderer and its decoder initialization exception.
package q1;

public final class t_2 {

    public static final class b_2 extends Exception {
        /** The MIME type a decoder was wanted for. */
        public final String c;
        /** Whether a secure decoder was required. */
        public final boolean d;
        /** The codec that failed, or null when none was found. */
        public final r_2 e;

        public b_2(String message, Throwable cause, String mimeType, boolean secureDecoderRequired, r_2 codecInfo) {
            super(message, cause);
            this.c = mimeType;
            this.d = secureDecoderRequired;
            this.e = codecInfo;
        }
    }
}
