/*
 * Turns the host's intent into a list of b2_2 media items. f picks single-item or list mode from
 * the action. item reads one item's URI, MIME type, metadata and optional DRM settings from extras
 * that share a key suffix. drmUuid maps a scheme name or UUID string to a UUID. An intent that
 * matches neither mode yields an empty list, not an error.
 */
package v0;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import w0.b2_2;

/** Builds the media items from the host's intent. */
public final class d_2 {
    public static final String ACTION_VIEW_LIST = "com.example.android.movian.drm.action.VIEW_LIST";
    static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    static final UUID PLAYREADY = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
    static final UUID CLEARKEY = UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e");

    private d_2() {
    }

    /**
     * VIEW gives one item from the intent's data URI and plain extras; VIEW_LIST gives one item for
     * each of uri_0, uri_1, ... with the extras suffixed _0, _1, ...
     */
    public static List<b2_2> f(Intent intent) {
        List<b2_2> items = new ArrayList<>();
        // getExtras() is null when the intent carries no extras; an empty Bundle lets every later
        // lookup simply return null.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        // Only this exact action selects list mode. Every other action, VIEW included, falls to
        // the single-item branch, which is taken only when the intent has a data URI.
        if (ACTION_VIEW_LIST.equals(intent.getAction())) {
            // Indices are read in order up to the first missing uri_N, so uri_0 and uri_2 without
            // uri_1 give one item. In list mode the intent's data URI is ignored.
            for (int i = 0; extras.containsKey("uri_" + i); i++) {
                items.add(item(Uri.parse(extras.getString("uri_" + i)), extras, "_" + i));
            }
        } else if (intent.getData() != null) {
            items.add(item(intent.getData(), extras, ""));
        }
        return items;
    }

    private static b2_2 item(Uri uri, Bundle extras, String suffix) {
        String image = extras.getString("image" + suffix);
        // The value is read untyped so that an int and a long both pass the Number check and
        // become a long. A missing key, or a value of any other type such as a String, leaves the
        // resume position null.
        Object resume = extras.get("resume_pos" + suffix);
        b2_2.c_2 builder = new b2_2.c_2()
                .m(uri)
                .i(extras.getString("mime_type" + suffix))
                .setMediaMetadata(new b2_2.Metadata(
                        extras.getString("title" + suffix),
                        extras.getString("description" + suffix),
                        image == null ? null : Uri.parse(image),
                        extras.getString("stats" + suffix),
                        extras.getString("canonical_url" + suffix),
                        resume instanceof Number ? ((Number) resume).longValue() : null));
        String scheme = extras.getString("drm_scheme" + suffix);
        // Without drm_scheme the item gets no DRM configuration and drm_license_uri is ignored;
        // with it, a missing licence URI is passed on as null.
        if (scheme != null) {
            String license = extras.getString("drm_license_uri" + suffix);
            builder.e(new b2_2.f_2(drmUuid(scheme), license == null ? null : Uri.parse(license), null));
        }
        return builder.a();
    }

    private static UUID drmUuid(String scheme) {
        // Names match in any letter case, so an upper-case name maps to the same constant as the
        // lower-case one.
        switch (scheme.toLowerCase()) {
            case "widevine":
                return WIDEVINE;
            case "playready":
                return PLAYREADY;
            case "clearkey":
                return CLEARKEY;
            default:
                // Any other text must be a UUID string; otherwise UUID.fromString throws
                // IllegalArgumentException, which f passes on to its caller.
                return UUID.fromString(scheme);
        }
    }
}
