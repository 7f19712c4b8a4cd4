/*
 * Stages the device side for Robolectric runs of PlayerActivity. media registers extractor tracks,
 * decoders registers codecs, and drmSchemes with its MediaDrm shadow decides which schemes count
 * as supported. intent builds the launch intent from key=value strings. start launches the
 * activity and drains the main looper; idle advances the paused clock in step with scheduled
 * tasks; key sends a full press; field reads private activity state by reflection. drmSchemes is
 * static and shared by every run in the process.
 */
package com.peldalix.android.movian.drm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** The host's part: media, decoders and DRM schemes on the device, the intent, keys and waits. */
public final class Host {
    public static final String VIEW = "com.example.android.movian.drm.action.VIEW";
    public static final String VIEW_LIST = "com.example.android.movian.drm.action.VIEW_LIST";
    /** The DRM schemes the device supports. */
    public static final Set<UUID> drmSchemes = new HashSet<>();

    /** Robolectric's MediaDrm supports no scheme; this one supports those in drmSchemes. */
    @Implements(MediaDrm.class)
    public static class ShadowDrmSchemes {
        @Implementation
        protected static boolean isCryptoSchemeSupported(UUID scheme) {
            return drmSchemes.contains(scheme);
        }
    }

    /** Puts media on the device; each track is "mime" or "mime:language". */
    public static void media(String uri, long durationMs, String... tracks) {
        for (String track : tracks) {
            // Splitting "audio/mp4a-latm:bg" gives the MIME type and the language "bg"; a track
            // without a colon gets no language key.
            String[] parts = track.split(":");
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, parts[0]);
            if (parts.length > 1) format.setString(MediaFormat.KEY_LANGUAGE, parts[1]);
            // MediaFormat durations are in microseconds, so 600 000 ms becomes 600 000 000.
            format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(uri), format, new byte[0]);
        }
    }

    /** Puts decoders for these MIME types on the device. */
    public static void decoders(String... mimeTypes) {
        for (String mimeType : mimeTypes) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mimeType);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities =
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(false);
            // Video decoders also advertise a flexible YUV 4:2:0 colour format; audio decoders get
            // none.
            if (mimeType.startsWith("video/")) {
                capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            }
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("decoder." + mimeType)
                    .setCapabilities(capabilities.build()).build());
        }
    }

    /** The host's intent; extras are "key=value", resume_pos a number. */
    public static Intent intent(String action, String data, String... extras) {
        Intent intent = new Intent(action);
        if (data != null) intent.setData(Uri.parse(data));
        for (String extra : extras) {
            // The key ends at the first '=', so "stats=a=b" gives key stats and value "a=b". With
            // no '=', indexOf returns -1 and substring throws.
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            // Every key starting with resume_pos, suffixed ones such as resume_pos_1 included, is
            // stored as a long, which d_2's Number check accepts. A non-numeric value throws
            // NumberFormatException.
            if (key.startsWith("resume_pos")) intent.putExtra(key, Long.parseLong(value));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    public static ActivityController<PlayerActivity> start(Intent intent) {
        // AsyncTask work runs inline on the calling thread, so background work started during
        // setup finishes before setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() drives the activity through create, start, resume and visible; idle(0) then runs
        // what those callbacks posted.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle(0);
        return controller;
    }

    /** Lets the clock run, task by task, so that a task posting the next one keeps its pace. */
    public static void idle(long ms) {
        // The end is fixed before any task runs, so tasks that post more work cannot push it
        // further out.
        long end = SystemClock.uptimeMillis() + ms;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        Duration next;
        while (!(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end) looper.runOneTask();
        // Whatever time is left up to end passes at once; if tasks already carried the clock past
        // end, no more time passes.
        looper.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    /** A private field of the activity. */
    public static Object field(PlayerActivity activity, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = PlayerActivity.class.getDeclaredField(name);
        // The field must be declared on PlayerActivity itself; an unknown name throws
        // NoSuchFieldException.
        field.setAccessible(true);
        return field.get(activity);
    }

    /** Presses and releases a key. */
    public static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling afterwards runs work posted by the key handlers before the caller checks the
        // result.
        idle(0);
    }
}
