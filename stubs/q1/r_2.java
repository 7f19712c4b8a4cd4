// Stand-in for the media library's codec info.
package q1;

public final class r_2 {
    /** The codec name. */
    public final String a;

    public r_2(String name) {
        this.a = name;
    }
}
