// Stand-in for the media library's error message provider.
package z2;

import android.util.Pair;

public interface l_2<T> {
    /** An error code and the message to show for the error. */
    Pair<Integer, String> a(T error);
}
