/*
 * Keeps an in-memory map from a media URI to its n_2 download record. d looks a URI up and returns
 * null when it is absent; nothing in this code ever puts an entry into the map.
 */
package com.peldalix.android.movian.drm;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import a2.n_2;

/** The download tracker: the completed downloads, by URI. Nothing in this program downloads, so its index is empty. */
public class a_2 {
    private final Map<Uri, n_2> downloads = new HashMap<>();

    /** The completed download of this URI, or null. */
    public n_2 d(Uri uri) {
        return downloads.get(uri);
    }
}
