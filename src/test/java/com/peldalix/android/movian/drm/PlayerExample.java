/*
 * Reads its setup from system properties, each falling back to a default when unset or empty. It
 * stages the device through Host, launches PlayerActivity and runs a space-separated list of
 * steps. After the launch, after the permission answer and after every step, it idles the looper
 * and prints a report. The report covers the visible app views and their state, the media
 * session's title and description, the rows of a showing dialog, new toasts, newly started
 * activities and whether the activity is finishing.
 */
package com.peldalix.android.movian.drm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.os.Bundle;
import android.security.NetworkSecurityPolicy;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts the real PlayerActivity. It puts the media, decoders and DRM schemes
 * that the -D options name on the device, starts the activity with the host's intent, answers the
 * permission request, plays the steps and prints the screen after each. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowDrmSchemes.class, qualifiers = "w960dp-h540dp")
public class PlayerExample {
    /**
     * Counts the toasts already reported, so each report covers only newer ones.
     */
    private int toastsSeen;

    private static String option(String name, String fallback) {
        String value = System.getProperty(name);
        // An empty property counts as unset, so an empty -D value behaves like no option.
        return value == null || value.isEmpty() ? fallback : value;
    }

    @Test
    public void run() throws Exception {
        String[] uris = option("uris", "http://127.0.0.1/video.mp4").split(",");
        String[] tracks = option("tracks", "video/avc,audio/mp4a-latm:bg,audio/mp4a-latm:en,text/vtt:bg").split(",");
        // duration is in seconds: the default 600 becomes 600 000 ms, and every URI gets the same
        // track list.
        for (String uri : uris) Host.media(uri, 1000 * Long.parseLong(option("duration", "600")), tracks);
        List<String> decoders = new ArrayList<>();
        // By default each non-text track's MIME type gets a decoder, "audio/mp4a-latm:bg" giving
        // audio/mp4a-latm; repeated types are passed on as listed.
        for (String track : tracks) if (!track.startsWith("text/")) decoders.add(track.split(":")[0]);
        Host.decoders(option("decoders", String.join(",", decoders)).split(","));
        // An empty drm option splits into one empty string, which is skipped; any other entry must
        // be a UUID string or UUID.fromString throws.
        for (String scheme : option("drm", "").split(",")) if (!scheme.isEmpty()) Host.drmSchemes.add(UUID.fromString(scheme));
        if (option("pip", "false").equals("true")) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        }
        // Cleartext is permitted only when the option is exactly "true"; the policy is
        // process-wide.
        NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(option("cleartext", "true").equals("true"));
        ShadowBuild.setModel(option("model", "TV"));
        ShadowBuild.setBrand(option("brand", "generic"));

        String action = option("action", "VIEW");
        List<String> extras = new ArrayList<>();
        // Extras are separated by ';', so values may hold spaces and commas, e.g.
        // "title=Film;stats=nobox|[1080p]".
        for (String extra : option("extras", "").split(";")) if (!extra.isEmpty()) extras.add(extra);
        // In list mode each URI becomes uri_0, uri_1, ... after the given extras.
        if (action.equals("VIEW_LIST")) for (int i = 0; i < uris.length; i++) extras.add("uri_" + i + "=" + uris[i]);
        // VIEW and VIEW_LIST expand to the full action name, and any other action is sent as
        // given; only VIEW carries the first URI as data.
        Intent intent = Host.intent(action.startsWith("VIEW") ? "com.example.android.movian.drm.action." + action : action,
                action.equals("VIEW") ? uris[0] : null, extras.toArray(new String[0]));

        ActivityController<PlayerActivity> controller = Host.start(intent);
        print("start", controller.get());
        // The option is read only if the activity asked for a permission. "grant" grants it, any
        // other non-empty value denies it, and an empty value leaves the request unanswered.
        String permission = shadowOf(controller.get()).getLastRequestedPermission() == null ? null
                : option("permission", "");
        if (permission != null && !permission.isEmpty()) {
            boolean grant = permission.equals("grant");
            // Granting on the application before the callback means a check made inside it sees
            // the grant.
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            controller.get().onRequestPermissionsResult(0, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            Host.idle(0);
            print("permission " + permission, controller.get());
        }
        // Steps are split on single spaces, so no step can contain one, e.g. "key:CHANNEL_UP
        // wait:1500 click:exo_play choose:1 leave".
        for (String step : option("steps", "").split(" ")) {
            if (step.isEmpty()) continue;
            // The limit of 2 keeps any further colons inside the argument.
            String[] parts = step.split(":", 2);
            PlayerActivity activity = controller.get();
            switch (parts[0]) {
                case "key":
                    // An all-digit argument is a raw key code; anything else is a key name without
                    // the KEYCODE_ prefix, such as DPAD_CENTER.
                    Host.key(activity, parts[1].matches("\\d+") ? Integer.parseInt(parts[1])
                            : KeyEvent.keyCodeFromString("KEYCODE_" + parts[1]));
                    break;
                case "click":
                    // The argument is a view id name, looked up in the app's resources.
                    activity.findViewById(activity.getResources().getIdentifier(parts[1], "id", activity.getPackageName())).performClick();
                    break;
                case "choose":
                    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                    // The number serves as both the child index and the clicked position in the
                    // latest dialog's list.
                    list.performItemClick(list.getChildAt(Integer.parseInt(parts[1])), Integer.parseInt(parts[1]), 0);
                    break;
                case "wait":
                    Host.idle(Long.parseLong(parts[1]));
                    break;
                case "leave":
                    // The user-leaving hint runs before pause and stop.
                    controller.userLeaving().pause().stop();
                    break;
                case "recreate":
                    controller.recreate();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // The looper is drained after every step so that work the step posted shows in the
            // report.
            Host.idle(0);
            print(step, controller.get());
        }
    }

    private void print(String step, PlayerActivity activity) throws Exception {
        System.out.println("== " + step);
        StringBuilder parts = new StringBuilder();
        describe(activity.getWindow().getDecorView(), parts);
        System.out.println("shows:" + parts);
        MediaSessionCompat session = (MediaSessionCompat) Host.field(activity, "mediaSession");
        // A null session field skips the session line.
        MediaMetadata metadata = session == null ? null : session.getMetadata().getMediaMetadata();
        if (metadata != null) {
            System.out.println("media session: " + metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE)
                    + " / " + metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ListView list = ((AlertDialog) dialog).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println("dialog item " + i + ": " + list.getItemAtPosition(i)
                        + (list.isItemChecked(i) ? " (selected)" : ""));
            }
        }
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Each read consumes one recorded intent, so every started activity is printed once.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            Bundle extras = started.getExtras();
            System.out.println("started: " + started.getAction() + " " + started.getComponent()
                    + (extras == null ? "" : " " + extras));
        }
        if (activity.isFinishing()) System.out.println("finishing");
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, since its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only views with ids above 0x7f000000 are named; other visible views are still walked for
        // their children.
        if (view.getId() > 0x7f000000) {
            out.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
            // Buttons are named without their text; other TextViews show theirs in quotes.
            if (view instanceof TextView && !(view instanceof Button)) out.append("=\"").append(((TextView) view).getText()).append('"');
            // Progress is printed over a fixed 7200.
            if (view instanceof ProgressBar) out.append('=').append(((ProgressBar) view).getProgress()).append("/7200");
            if (!view.isEnabled()) out.append("(disabled)");
            if (view instanceof StyledPlayerView) out.append("(resize ").append(((StyledPlayerView) view).getResizeMode()).append(')');
            // The style details are added only when a style is set.
            if (view instanceof SubtitleView && ((SubtitleView) view).getStyle() != null) {
                SubtitleView subtitles = (SubtitleView) view;
                out.append(String.format("(text #%08X, background #%08X, edge #%08X, size %.4f, embedded styles %b)",
                        subtitles.getStyle().foregroundColor, subtitles.getStyle().backgroundColor,
                        subtitles.getStyle().edgeColor, subtitles.getTextSizeFraction(), subtitles.getApplyEmbeddedStyles()));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
