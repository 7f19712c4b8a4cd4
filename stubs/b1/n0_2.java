// Stand-in for the media library's framework DRM wrapper: asks the framework's MediaDrm.
package b1;

import android.media.MediaDrm;

import java.util.UUID;

public final class n0_2 {

    /** Whether the device supports the DRM scheme. */
    public static boolean z(UUID scheme) {
        return MediaDrm.isCryptoSchemeSupported(scheme);
    }
}
