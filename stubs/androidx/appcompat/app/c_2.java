// Stand-in for the support library's activity base: a plain framework Activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;

public class c_2 extends Activity {

    /** The activity's fragment manager. */
    public FragmentManager u() {
        return getFragmentManager();
    }
}
