// Stand-in for the media library's codec list util and its decoder query exception.
package q1;

public final class e0_2 {

    public static final class c_2 extends Exception {
        public c_2(Throwable cause) {
            super(cause);
        }
    }
}
