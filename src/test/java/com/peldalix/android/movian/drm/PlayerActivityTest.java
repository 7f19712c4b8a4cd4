/*
 * Robolectric tests that drive PlayerActivity as the host would. Each builds an intent through
 * Host, launches it, sends keys or clicks, and advances the paused clock with idle. It then checks
 * views, the player, the media session, toasts and started activities. Unless a test overrides the
 * qualifiers, the screen is 960 by 540 dp landscape, the DRM shadow is installed, and
 * putMediaOnDevice stages two ten-minute URIs and their decoders.
 */
package com.peldalix.android.movian.drm;

import static com.peldalix.android.movian.drm.Host.VIEW;
import static com.peldalix.android.movian.drm.Host.VIEW_LIST;
import static com.peldalix.android.movian.drm.Host.field;
import static com.peldalix.android.movian.drm.Host.idle;
import static com.peldalix.android.movian.drm.Host.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.security.NetworkSecurityPolicy;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import w0.s2_2;
import w0.z3_2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowDrmSchemes.class, qualifiers = "w960dp-h540dp")
public class PlayerActivityTest {
    /**
     * Two distinct URIs with identical tracks let list tests tell item 0 from item 1.
     */
    private static final String A = "http://127.0.0.1/a.mp4";
    private static final String B = "http://127.0.0.1/b.mp4";
    /**
     * No decoder is staged for text/vtt, yet the bg text track is still expected to be selected.
     */
    private static final String[] TRACKS = {"video/avc", "audio/mp4a-latm:bg", "audio/mp4a-latm:en", "text/vtt:bg"};
    private ActivityController<PlayerActivity> controller;

    @Before
    public void putMediaOnDevice() {
        Host.media(A, 600_000, TRACKS);
        Host.media(B, 600_000, TRACKS);
        Host.decoders("video/avc", "audio/mp4a-latm");
        // drmSchemes is static, so without this a scheme added by one test would stay supported in
        // the next.
        Host.drmSchemes.clear();
    }

    /**
     * The controller is kept because several tests later pause, stop or recreate the activity.
     */
    private PlayerActivity play(String action, String data, String... extras) {
        controller = Host.start(Host.intent(action, data, extras));
        return controller.get();
    }

    private PlayerActivity view(String... extras) {
        return play(VIEW, A, extras);
    }

    private static z3_2.Track selected(PlayerActivity activity, int type) {
        // Returns the first selected track of that type, or null when none is selected.
        for (z3_2.Track track : activity.player.getCurrentTracks().tracks) if (track.type == type && track.selected) return track;
        return null;
    }

    /** The fades that the set runs on its next start: the last one alone. */
    private static int fades(PlayerActivity activity, String name) throws Exception {
        return ((AnimatorSet) field(activity, name)).getChildAnimations().size();
    }

    private static String sessionTitle(PlayerActivity activity) throws Exception {
        return ((android.support.v4.media.session.MediaSessionCompat) field(activity, "mediaSession")).getMetadata()
                .getMediaMetadata().getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
    }

    private static boolean keepsScreenOn(PlayerActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void viewPlaysOneItemWithItsInfoAndPreferredLanguages() throws Exception {
        PlayerActivity activity = view("title=Film", "description=A long film", "stats=nobox|[1080p]");
        assertTrue(activity.player.B());
        assertEquals("Film", activity.titleText.getText().toString());
        assertEquals("A long film", activity.descriptionText.getText().toString());
        assertEquals("Film", sessionTitle(activity));
        // Five characters fit a clock reading such as "21:07".
        assertEquals(5, activity.clockText.getText().length());
        // Preferred audio languages come out as bg, en, es; with both bg and en audio present, bg
        // is picked, as is the bg text track.
        assertEquals(Arrays.asList("bg", "en", "es"), activity.player.W().preferredAudioLanguages);
        assertEquals("bg", selected(activity, z3_2.TYPE_AUDIO).language);
        assertEquals("bg", selected(activity, z3_2.TYPE_TEXT).language);
        // Of "nobox|[1080p]", only "[1080p]" follows the closing parenthesis in the header.
        assertTrue(((x2.m_2.a_2) field(activity, "httpDataSourceFactory")).headers().get("User-Agent").endsWith(") [1080p]"));
    }

    @Test
    public void channelKeysMoveThroughTheList() throws Exception {
        PlayerActivity activity = play(VIEW_LIST, null, "uri_0=" + A, "uri_1=" + B, "title_0=One", "title_1=Two",
                "description_1=Second");
        // CHANNEL_UP moves to item 1 and the title, description and session title follow;
        // CHANNEL_DOWN returns to item 0.
        key(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals(1, activity.player.J());
        assertEquals("Two", activity.titleText.getText().toString());
        assertEquals("Second", activity.descriptionText.getText().toString());
        assertEquals("Two", sessionTitle(activity));
        key(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(0, activity.player.J());
        idle(3000);
        // After three idle seconds, DPAD_UP also moves to the next item.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, activity.player.J());
    }

    @Test
    public void refusesOtherActionsCleartextAndUnsupportedDrm() {
        // An unknown action finishes the activity at once with a toast naming the action.
        assertTrue(play("other", A).isFinishing());
        assertEquals("Unexpected intent action: other", ShadowToast.getTextOfLatestToast());

        // With drmSchemes empty no scheme is supported; adding the same UUID as d_2.WIDEVINE lets
        // the same intent play.
        assertTrue(view("drm_scheme=widevine").isFinishing());
        assertEquals("This device does not support the required DRM scheme", ShadowToast.getTextOfLatestToast());
        Host.drmSchemes.add(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"));
        assertTrue(view("drm_scheme=widevine").player.B());

        // The policy is one process-wide instance, so the finally block turns cleartext back on
        // for later tests; meanwhile the plain http URI is refused with a toast.
        NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(false);
        try {
            assertTrue(view().isFinishing());
            assertEquals("Cleartext HTTP traffic is not permitted on this device", ShadowToast.getTextOfLatestToast());
        } finally {
            NetworkSecurityPolicy.getInstance().setCleartextTrafficPermitted(true);
        }
    }

    @Test
    public void localFileWaitsForTheStoragePermission() {
        Host.media("file:///sdcard/a.mp4", 600_000, TRACKS);
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        PlayerActivity denied = play(VIEW, "file:///sdcard/a.mp4");
        // For a file URI no player exists until the storage permission request is answered.
        assertNull(denied.player);
        assertEquals(permission[0], shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(0, permission, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals("Permission to access storage was denied", ShadowToast.getTextOfLatestToast());

        PlayerActivity granted = play(VIEW, "file:///sdcard/a.mp4");
        // Granting on the application before the callback means a check made inside it sees the
        // grant; idle(0) then lets playback start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        granted.onRequestPermissionsResult(0, permission, new int[] {PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(granted.player.B());
    }

    @Test
    public void programmeWindowShowsItsTimesAndFollowsTheWallClock() {
        // The programme started half an hour ago and lasts an hour, so playback sits at its
        // midpoint.
        long start = System.currentTimeMillis() / 1000 - 1800;
        // Start and end seconds follow DRMPTS: with no separator; start 1000000000 gives
        // DRMPTS:10000000001000003600.
        PlayerActivity activity = view("description=News | DRMPTS:" + start + (start + 3600));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The description becomes start and end as HH:mm joined by " - ", then two spaces and the
        // text before the bar.
        assertEquals(format.format(start * 1000) + " - " + format.format((start + 3600) * 1000) + "  News",
                activity.descriptionText.getText().toString());
        idle(1500);
        // The bar follows the wall clock and reads 3600 within 10 at the midpoint.
        assertEquals(3600, activity.progressBar.getProgress(), 10);
    }

    @Test
    public void statsSetTheSubtitleLook() {
        // "a|[nobox]" gives light grey text, no background and embedded styles switched off.
        PlayerActivity activity = view("stats=a|[nobox]");
        assertEquals(0xFFCCCCCC, activity.subtitleView.getStyle().foregroundColor);
        assertEquals(0, activity.subtitleView.getStyle().backgroundColor);
        assertFalse(activity.subtitleView.getApplyEmbeddedStyles());

        // The first six hex digits after custom14- match the text colour and the next six the edge
        // colour, each made opaque.
        activity = view("stats=custom14-FFFFFF00FF00C0 nobox");
        assertEquals(0xFFFFFFFF, activity.subtitleView.getStyle().foregroundColor);
        assertEquals(0xFF00FF00, activity.subtitleView.getStyle().edgeColor);
        assertEquals(0, activity.subtitleView.getStyle().backgroundColor);

        // This string gives a 0x80000000 background, and after 1.5 s the size fraction is 1.2
        // times the landscape base of 0.0482.
        activity = view("stats=custom18-FFFF00000000800078");
        assertEquals(0x80000000, activity.subtitleView.getStyle().backgroundColor);
        idle(1500);
        assertEquals(0.0482f * 1.2f, activity.subtitleView.getTextSizeFraction(), 1e-6);

        // "f1font android" leaves the subtitle style unset and the title text at 16 sp.
        activity = view("stats=f1font android");
        assertNull(activity.subtitleView.getStyle());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, activity.getResources().getDisplayMetrics()),
                activity.titleText.getTextSize(), 0.01);
    }

    @Test
    public void infoAndTheControllerFadeTheOverlay() throws Exception {
        PlayerActivity activity = view("title=Film");
        // INFO toggles the overlay on and off.
        key(activity, KeyEvent.KEYCODE_INFO);
        assertEquals(View.VISIBLE, activity.rootLayout.getVisibility());
        key(activity, KeyEvent.KEYCODE_INFO);
        assertEquals(View.GONE, activity.rootLayout.getVisibility());

        // DPAD_CENTER shows the controller and the overlay together, with one fade queued; after 9
        // s both are hidden again.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.playerView.x());
        assertEquals(View.VISIBLE, activity.rootLayout.getVisibility());
        assertEquals(1, fades(activity, "overlayAnimator"));
        idle(9000);
        assertFalse(activity.playerView.x());
        assertEquals(View.GONE, activity.rootLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp")
    public void portraitHidesTheExtraControls() {
        PlayerActivity activity = view();
        idle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.exo_ffwd_with_amount).getVisibility());
        // 0.0271125 equals 0.0482 × 0.5625, the landscape base scaled by 540/960.
        assertEquals(0.0271125f, activity.subtitleView.getTextSizeFraction(), 1e-6);
    }

    @Test
    public void seekKeysMoveAndShowTheBottomBarForFiveSeconds() {
        PlayerActivity activity = view();
        activity.player.e();
        // DPAD_RIGHT moves to about 60 s and REWIND back to about 40 s, each within 1 s; the
        // position text reads "01:00".
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(60_000, activity.player.g0(), 1000);
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
        assertEquals("01:00", activity.positionText.getText().toString());
        key(activity, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(40_000, activity.player.g0(), 1000);
        // The bar lasts five seconds after the last seek key: still shown at 4 s, gone by 5.5 s.
        idle(4000);
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
        idle(1500);
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
    }

    @Test
    public void playPauseKeyAndTheEndOfTheLastItem() {
        PlayerActivity activity = view();
        idle(1500);
        assertTrue(keepsScreenOn(activity));
        // Key code 4099 is pressed twice, once for each side of the toggle.
        key(activity, 4099);
        assertFalse(activity.player.t());
        key(activity, 4099);
        assertTrue(activity.player.B());
        // 602 s of idling covers the 600 s item plus 2 s, so the last item ends, keep-screen-on is
        // cleared and the activity finishes.
        idle(602_000);
        assertEquals(4, activity.player.b());
        assertFalse(keepsScreenOn(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void idleOverlayComesSwallowsBackAndEndsThePlayer() throws Exception {
        PlayerActivity activity = view("canonical_url=movian:film");
        View background = activity.findViewById(R.id.debug_background);
        // PROG_BLUE shows the idle background at once; BACK is swallowed while it shows, and
        // DPAD_CENTER dismisses it.
        key(activity, KeyEvent.KEYCODE_PROG_BLUE);
        assertEquals(View.VISIBLE, background.getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, background.getVisibility());

        // The player is paused after 10 s of play. The background stays hidden for the first 60 s
        // of the pause and shows by 65 s.
        idle(10_000);
        activity.player.e();
        long paused = activity.player.g0();
        idle(60_000);
        assertEquals(View.GONE, background.getVisibility());
        idle(5_000);
        assertEquals(View.VISIBLE, background.getVisibility());
        // Fifteen more minutes leave one fade queued and clear keep-screen-on, but the activity
        // stays open. Sixteen minutes later it finishes and sends the host the paused position.
        idle(15 * 60_000);
        assertEquals(1, fades(activity, "backgroundAnimator"));
        assertFalse(keepsScreenOn(activity));
        assertFalse(activity.isFinishing());
        idle(16 * 60_000);
        assertTrue(activity.isFinishing());
        assertEquals(paused, shadowOf(activity).getNextStartedActivity().getLongExtra("resume_pos", -1));
    }

    @Test
    public void redKeySendsTheResumePositionToTheHostOnce() {
        PlayerActivity activity = view("canonical_url=movian:film");
        // After 30 s of play, RED sends the host a restart intent with canonical_url and the
        // position within 100 ms, then finishes.
        idle(30_000);
        key(activity, KeyEvent.KEYCODE_PROG_RED);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.movian.action.RESTART_POS", back.getAction());
        assertEquals("com.example.movian/.GLWActivity", back.getComponent().flattenToShortString());
        assertEquals("movian:film", back.getStringExtra("canonical_url"));
        assertEquals(30_000, back.getLongExtra("resume_pos", -1), 100);
        assertTrue(activity.isFinishing());
        // Pausing and stopping afterwards starts nothing more, so the position goes out once.
        controller.pause().stop();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingNearTheEndSendsResumePositionZero() {
        // Resuming at 580 s of a 600 s item and playing 1 s leaves about 19 s; leaving then
        // reports 0, read here as an int extra.
        PlayerActivity activity = view("canonical_url=movian:film", "resume_pos=580000");
        idle(1000);
        controller.pause().stop();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("resume_pos", -1));
    }

    @Test
    public void trackDialogChoiceChangesTheAudio() {
        PlayerActivity activity = view();
        assertTrue(activity.findViewById(R.id.select_tracks_button).isEnabled());
        // PROG_YELLOW opens the dialog with two audio rows and one text row, the video track left
        // out, and "Audio: en" second.
        key(activity, KeyEvent.KEYCODE_PROG_YELLOW);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, list.getCount());
        assertEquals("Audio: en", list.getItemAtPosition(1));
        // Picking that row selects en audio and closes the dialog; the tracks button then opens it
        // again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(0);
        assertEquals("en", selected(activity, z3_2.TYPE_AUDIO).language);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.select_tracks_button).performClick();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void greenKeyAndAspectButtonCycleTheResizeMode() {
        PlayerActivity activity = view();
        int mode = activity.playerView.getResizeMode();
        key(activity, KeyEvent.KEYCODE_PROG_GREEN);
        // GREEN steps the resize mode by one modulo 5; four aspect-button clicks complete the
        // cycle of five and return to the start.
        assertEquals((mode + 1) % 5, activity.playerView.getResizeMode());
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.select_aspect_button).performClick();
        assertEquals(mode, activity.playerView.getResizeMode());
    }

    @Test
    public void pictureInPictureWhereTheDeviceSupportsIt() {
        // Without the system feature the picture-in-picture button is gone; with it, the button
        // shows and a click enters that mode.
        assertEquals(View.GONE, view().findViewById(R.id.select_pip_button).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        PlayerActivity activity = view();
        View pip = activity.findViewById(R.id.select_pip_button);
        assertEquals(View.VISIBLE, pip.getVisibility());
        pip.performClick();
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void menuOpensTheVendorSettings() {
        // The brand set here opens that vendor's own settings component; any other brand gets the
        // android.tv.settings action and the generic settings class.
        ShadowBuild.setBrand("Sony");
        PlayerActivity activity = view();
        key(activity, KeyEvent.KEYCODE_MENU);
        assertEquals("com.sony.dtv.settings.MainSettings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowBuild.setBrand("other");
        key(activity, KeyEvent.KEYCODE_MENU);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.tv.settings", settings.getAction());
        assertEquals("com.android.tv.settings.MainSettings", settings.getComponent().getClassName());
    }

    @Test
    public void backHidesWhatShowsBeforeItFinishes() {
        PlayerActivity activity = view();
        // The first BACK only hides the shown controller; the second finishes the activity.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.playerView.x());
        assertFalse(activity.isFinishing());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerErrorsMoveOnAndShowTheirMessage() {
        // The missing URI has no extractor tracks, so item 0 fails. Within 1.1 s playback moves to
        // item 1 with "Playback failed", and the message hides once item 1 plays.
        PlayerActivity activity = play(VIEW_LIST, null, "uri_0=http://127.0.0.1/missing.mp4", "uri_1=" + B);
        idle(1100);
        assertEquals(1, activity.player.J());
        TextView message = activity.findViewById(R.id.exo_error_message);
        assertEquals("Playback failed", message.getText().toString());
        idle(0);
        assertTrue(activity.player.B());
        assertEquals(View.GONE, message.getVisibility());

        // An error with code 1002 moves back to item 0 and leaves b() at 2.
        activity.player.error(new s2_2("behind", null, 1002));
        assertEquals(0, activity.player.J());
        assertEquals(2, activity.player.b());
        // Code-4001 errors take their message from the q1.t_2.b_2 cause: with true as its fourth
        // argument the message names the MIME type; with false and a q1.r_2 it names that decoder.
        activity.player.error(new s2_2("decoder", new q1.t_2.b_2("none", null, "video/avc", true, null), 4001));
        assertEquals("This device does not provide a secure decoder for video/avc", message.getText().toString());
        activity.player.error(new s2_2("decoder", new q1.t_2.b_2("none", null, "video/avc", false, new q1.r_2("c2.avc")), 4001));
        assertEquals("Unable to instantiate decoder c2.avc", message.getText().toString());
    }

    @Test
    public void undecodableTracksAreToldOncePerTracks() {
        // Neither video/hevc nor audio/ac4 has a decoder, so launching shows two toasts, the audio
        // one last.
        Host.media("http://127.0.0.1/hevc.mp4", 600_000, "video/hevc", "audio/ac4");
        PlayerActivity activity = play(VIEW, "http://127.0.0.1/hevc.mp4");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Media includes audio tracks, but none are playable by this device", ShadowToast.getTextOfLatestToast());
        // Applying the same parameters again adds two more toasts, four in all.
        activity.player.s(activity.player.W());
        idle(0);
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void recreationKeepsItemAndPosition() {
        play(VIEW_LIST, null, "uri_0=" + A, "uri_1=" + B);
        // At item 1 and 10 s in, recreation must keep the item index and the position within 500
        // ms.
        key(controller.get(), KeyEvent.KEYCODE_CHANNEL_UP);
        idle(10_000);
        controller.recreate();
        idle(0);
        assertEquals(1, controller.get().player.J());
        assertEquals(10_000, controller.get().player.g0(), 500);
    }
}
