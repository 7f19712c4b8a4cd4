/*
 * Static helpers that build the player's collaborators. d returns a fresh RenderersFactory. f and
 * m build the same HTTP data source factory, whose User-Agent carries the OS release and the
 * caller's stats string. l hands out one shared a_2, created on the first request.
 */
package v0;

import android.content.Context;
import android.os.Build;

import com.peldalix.android.movian.drm.a_2;

import w0.RenderersFactory;
import x2.m_2;

/** The app's utilities: the player's factories and the download tracker. */
public final class c_2 {
    private static a_2 downloadTracker;

    private c_2() {
    }

    /** The renderers factory; no extension decoders are bundled, so the preference has nothing to choose. */
    public static RenderersFactory d(Context context, boolean preferExtensionDecoders) {
        return new RenderersFactory();
    }

    /** The factory that reads the media, with the stats in its User-Agent. */
    public static m_2.a_2 f(Context context, String stats, boolean allowCrossProtocolRedirects) {
        // The User-Agent is a fixed prefix, the OS release in parentheses, a space, then stats
        // verbatim: on release 13 with stats "[1080p]" it reads "DRM7 (Linux;Android 13) [1080p]".
        // A null stats appends the text "null".
        return new m_2.a_2("DRM7 (Linux;Android " + Build.VERSION.RELEASE + ") " + stats, allowCrossProtocolRedirects);
    }

    /** The factory that asks for DRM licences: an HTTP factory like the media's. */
    public static m_2.a_2 m(Context context, String stats, boolean allowCrossProtocolRedirects) {
        return f(context, stats, allowCrossProtocolRedirects);
    }

    /** The one download tracker. */
    public static synchronized a_2 l(Context context) {
        // The class lock stops two first callers from each creating a tracker; after the first
        // call, every caller gets the same instance for the life of the process.
        if (downloadTracker == null) downloadTracker = new a_2();
        return downloadTracker;
    }
}
