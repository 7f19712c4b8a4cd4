// Stand-in for the media library's util: time strings, the cleartext check and the storage
// permission request.
package z2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;

import java.util.Formatter;

import w0.b2_2;

public final class c1_2 {

    /** The time as "h:mm:ss", or "mm:ss" under an hour; an unset time counts as 0. */
    public static String i0(StringBuilder builder, Formatter formatter, long timeMs) {
        if (timeMs == -9223372036854775807L) timeMs = 0;
        String prefix = timeMs < 0 ? "-" : "";
        long totalSeconds = (Math.abs(timeMs) + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0
                ? formatter.format("%s%d:%02d:%02d", prefix, hours, minutes, seconds).toString()
                : formatter.format("%s%02d:%02d", prefix, minutes, seconds).toString();
    }

    /** Whether the device permits every cleartext (http) item. */
    public static boolean n(b2_2... items) {
        for (b2_2 item : items) {
            Uri uri = item.d == null ? null : item.d.a;
            if (uri != null && "http".equals(uri.getScheme())
                    && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the storage permission when an item is a local file and it is not granted; true when
     * it asked.
     */
    public static boolean G0(Activity activity, b2_2... items) {
        for (b2_2 item : items) {
            Uri uri = item.d == null ? null : item.d.a;
            boolean local = uri != null && (TextUtils.isEmpty(uri.getScheme()) || "file".equals(uri.getScheme()));
            if (local && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return true;
            }
        }
        return false;
    }
}
