/*
 * Runs a full-screen video screen driven mostly by remote-control keys. It builds the player from
 * the intent's media items and applies a saved or pending start position. It styles subtitles from
 * option words in the first item's `g.z` text and draws its own overlay of title, description,
 * clock, progress bars and an idle picture slideshow. A repeating 1500 ms handler tick, started in
 * `onStart`, refreshes the time display, counts idle ticks, switches the keep-screen-on flag and
 * can close the task. Above API 23 the player lives from `onStart` to `onStop`, otherwise from
 * `onResume` to `onPause`, and `captureState` and `onSaveInstanceState` carry the item and
 * position across rebuilds.
 */
package com.peldalix.android.movian.drm;

import a2.n_2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b1.l_2;
import b1.n0_2;

import c2.b0_2;
import c2.q_2;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import q1.e0_2;
import q1.r_2;
import q1.t_2;

import v0.p_2;

import v2.z_2;

import w0.b2_2;
import w0.s2_2;
import w0.u_2;
import w0.w2_2;
import w0.z3_2;

import x2.m_2;

import z2.c1_2;

/**
 * Registers itself as the click listener of the tracks, pip and aspect buttons, and as the player
 * view's controller visibility listener, whose `m` callback drives the overlay fade.
 */
public class PlayerActivity extends androidx.appcompat.app.c_2
        implements View.OnClickListener,
        StyledPlayerView.b_2 {

    protected StyledPlayerView playerView;
    protected u_2 player;
    protected TextView titleText;
    protected ImageView topImage;
    protected TextView clockText;
    protected TextView descriptionText;
    protected LinearLayout rootLayout;
    protected ProgressBar progressBar;
    protected ProgressBar progressBarBottom;
    protected LinearLayout bottomLayout;
    protected TextView positionText;
    protected TextView durationText;
    protected SubtitleView subtitleView;

    private ImageButton tracksButton;
    private ImageButton pipButton;
    private ImageButton aspectButton;

    /**
     * Set when a track dialog opens from a key or from the tracks button, and cleared only by the
     * dismiss callbacks, so a second press while a dialog shows opens nothing.
     */
    private boolean trackDialogOpen;
    private z_2 trackSelectionParameters;
    private boolean pipSupported = false;
    private z3_2 currentTracks;
    /**
     * Built on the first `createMediaSourceFactory` call and reused by every later player build,
     * even when a later item carries different `stats`.
     */
    private m_2.a_2 httpDataSourceFactory;
    private List<b2_2> mediaItems;
    private boolean autoPlay;
    /**
     * -1 means no saved item, and `initializePlayer` then skips the `q()` call and passes true to
     * `I()`.
     */
    private int itemIndex;
    private long startPosition;
    private MediaSessionCompat mediaSession = null;
    /**
     * Static, so it outlives this activity instance; the next green key or aspect press after a
     * recreation continues from the stored value.
     */
    private static int resizeMode = 0;
    public Runnable hideControlsRunnable = null;
    public Handler hideControlsHandler = null;
    public Runnable seekRunnable = null;
    public Handler seekHandler = null;
    private float subtitleScale = 1.0f;
    private int lastWidth = 0;
    /**
     * Incremented once per 1500 ms tick; `refreshTimeDisplay` compares it with 40, 600 and 1200,
     * which are about 60 s, 15 min and 30 min of ticks.
     */
    private int idleTicks = 0;
    /**
     * False only during a fade started by the info key, so `applyControlsAnimation` leaves the
     * subtitle padding alone until `onAnimationEnd` sets its final value.
     */
    private boolean subtitlePaddingActive = true;
    private boolean debugOverlayShown = false;
    private String currentImageUrl = "";
    /**
     * Static and shared by every instance; the empty string and -1 mean no restart intent is due,
     * and each exit path checks the URL before sending one.
     */
    private static String pendingCanonicalUrl = "";
    private static long pendingResumePosition = -1;
    /**
     * One builder and formatter shared by every `c1_2.i0` call that formats the position and
     * duration labels.
     */
    final StringBuilder timeBuilder = new StringBuilder();
    final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    /**
     * The state block in `refreshTimeDisplay` runs only when the player state differs from this
     * value.
     */
    public int lastPlaybackState = 0;
    /**
     * Its low bit picks which of the two background views fades in next; the counter wraps after
     * 64 requests.
     */
    private int backgroundImageIndex = 0;
    protected ImageView backgroundImage;
    protected ImageView backgroundImageNext;
    /**
     * Each set is cancelled and replaced on every run, so only one controls fade and one
     * background crossfade run at a time.
     */
    private AnimatorSet overlayAnimator = new AnimatorSet();
    private AnimatorSet backgroundAnimator = new AnimatorSet();
    /**
     * -1 until the first item is shown; `updateMediaInfo` rebuilds the media session only when
     * `J()` differs from it.
     */
    private int lastMediaItemIndex = -1;
    /**
     * Filled from the `DRMPTS:` marker in `initializePlayer`, and used for the top progress bar
     * only when both are above 0 and differ.
     */
    private long windowStartMs = 0;
    private long windowEndMs = 0;
    private String timeRangeText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // `requestWindowFeature` must run before `setContentView`, which `setPlayerLayout` calls
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Force full-screen and hide the system UI immediately
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        super.onCreate(savedInstanceState);
        setPlayerLayout();

        progressBar = findViewById(R.id.debug_progress);
        progressBarBottom = findViewById(R.id.debug_progress_bottom);
        bottomLayout = findViewById(R.id.debug_bottom);
        positionText = findViewById(R.id.debug_bottom_position);
        durationText = findViewById(R.id.debug_bottom_duration);
        rootLayout = findViewById(R.id.debug_root);
        topImage = findViewById(R.id.debug_top_image);
        backgroundImage = findViewById(R.id.debug_background_image);
        backgroundImageNext = findViewById(R.id.debug_background_image_next);
        titleText = findViewById(R.id.debug_text_view);
        clockText = findViewById(R.id.exo_clock);
        descriptionText = findViewById(R.id.debug_text_small_view);
        tracksButton = findViewById(R.id.select_tracks_button);
        tracksButton.setOnClickListener(this);
        subtitleView = findViewById(R.id.exo_subtitles);
        pipButton = findViewById(R.id.select_pip_button);
        pipButton.setOnClickListener(this);
        aspectButton = findViewById(R.id.select_aspect_button);
        aspectButton.setOnClickListener(this);

        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        playerView.requestFocus();
        playerView.setShowBuffering(2);
        playerView.setShowShuffleButton(false);

        // Restores the four values `onSaveInstanceState` wrote. A fresh start instead takes
        // default track parameters and calls `clearStartPosition`, so playback starts at the
        // default position with autoPlay on.
        if (savedInstanceState != null) {
            trackSelectionParameters = z_2.c(savedInstanceState.getBundle("track_selection_parameters"));
            autoPlay = savedInstanceState.getBoolean("auto_play");
            itemIndex = savedInstanceState.getInt("item_index");
            startPosition = savedInstanceState.getLong("position");
        } else {
            trackSelectionParameters = new z_2.a_2(this).B();
            clearStartPosition();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending tick and hide timer so that no runnable touches views after
        // destruction; a RuntimeException during this cleanup is ignored.
        super.onDestroy();
        try {
            if (seekHandler != null)
                seekHandler.removeCallbacksAndMessages(null);
            if (hideControlsHandler != null)
                hideControlsHandler.removeCallbacksAndMessages(null);
            seekHandler = null;
            hideControlsHandler = null;
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Order matters: `releasePlayer` runs `captureState`, which writes `itemIndex` and
        // `startPosition` from the old player, so `clearStartPosition` must come after it to
        // discard them. `setIntent` makes the next `initializePlayer` read the new intent.
        releasePlayer();
        clearStartPosition();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player is built here and released in `onStop`; at 23 and below
        // `onResume` and `onPause` do it instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer();
            if (playerView != null) {
                playerView.D();
            }
        }
        if (clockText != null) {
            clockText.setText(new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));
        }
        // Starts the repeating 1500 ms tick that calls `refreshTimeDisplay` and advances
        // `idleTicks`; `onStop` removes it and nulls the handler.
        scheduleSeekUpdate(1500);
    }

    @Override
    public void onResume() {
        // Force full-screen and hide the system UI immediately
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        super.onResume();
        // On newer API levels this also covers the case where no player exists yet, such as after
        // `onNewIntent` released it or when the build in `onStart` returned false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.D();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (playerView != null) {
                playerView.C();
            }
            // `releasePlayer` captures the item and position first, so the next `onResume`
            // rebuilds at the same place.
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (playerView != null) {
                    playerView.C();
                }
                // Runs only when `g0()` is positive and a canonical URL is pending. The red key
                // and the 1200-tick timeout use the same block. It must run before `releasePlayer`
                // below, because it reads the player that the release drops.
                if (player != null && player.g0() > 0 && !pendingCanonicalUrl.equals("")) {
                    // this intent will restart the GLW activity
                    Intent goBackIntent = new Intent("com.example.movian.action.RESTART_POS");
                    goBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goBackIntent.setComponent(ComponentName.unflattenFromString("com.example.movian/.GLWActivity"));
                    goBackIntent.putExtra("canonical_url", pendingCanonicalUrl);
                    // Above 95% of `S()` the resume position sent is 0. With `S()` = 100000,
                    // `g0()` = 96000 sends 0 and `g0()` = 50000 sends 50000.
                    if (player.g0() > player.S() * 0.95)
                        goBackIntent.putExtra("resume_pos", 0);
                    else
                        goBackIntent.putExtra("resume_pos", player.g0());

                    // Cleared before the activity starts, so a second exit path for the same item
                    // finds the URL empty and sends nothing.
                    pendingCanonicalUrl = "";
                    pendingResumePosition = -1;
                    startActivity(goBackIntent);
                }
                releasePlayer();
            }
            // The session is released on every stop, at any API level; `updateMediaSession`
            // creates a new one when it next runs.
            if (mediaSession != null)
                mediaSession.d();
            mediaSession = null;
            if (seekHandler != null)
                seekHandler.removeCallbacksAndMessages(null);
            if (hideControlsHandler != null)
                hideControlsHandler.removeCallbacksAndMessages(null);
            // Nulling the handlers lets `scheduleSeekUpdate` and `scheduleHideControls` create
            // fresh ones on the next start.
            seekHandler = null;
            hideControlsHandler = null;
        } catch (RuntimeException e) {
        }
        // Placed after the try block, so it is reached even when the cleanup throws a
        // RuntimeException.
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        // `pipSupported` is set only in `initializePlayer`, so before a successful build it stays
        // false and leaving does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pipSupported) {
            enterPictureInPictureMode();
        }
    }

    private void setBottomBarVisibility(int visibility) {
        // Refreshes the position and duration labels before the bar is shown, so it never appears
        // with values from the previous tick.
        refreshTimeDisplay();
        bottomLayout.setVisibility(visibility);
    }

    private void animateControlsVisibility(int visibility) {
        // The subtitle padding is 36 dp while the controls are hidden and 84 dp while they show. It
        // moves from one to the other as the controls fade in: at density 2, from 72 to 168 px,
        // with 120 px halfway.
        final int controlsHiddenPadding = (int) (36 * Resources.getSystem().getDisplayMetrics().density);
        final int controlsShownPadding = (int) (84 * Resources.getSystem().getDisplayMetrics().density);

        // Hide the extra bar with time and progress here
        if (visibility == View.VISIBLE) {
            // Descriptions of three characters or fewer stay hidden.
            if (descriptionText.getText().length() > 3)
                descriptionText.setVisibility(View.VISIBLE);
            else
                descriptionText.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.GONE);
            if (playerView.x())
                setExtraControlsVisibility(visibility);
        }

        // Hide the idle overlay and background
        setDebugOverlayVisible(0);

        // Fades only when the visibility actually changes; a repeat request skips the fade but
        // still refreshes the time and, for VISIBLE, sets the views below.
        if (visibility != rootLayout.getVisibility()) {
            // Hiding fades alpha from 1 to 0 and showing from 0 to 1, over the 250 ms set on
            // `overlayAnimator`.
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            if (visibility == View.VISIBLE)
                anim = ValueAnimator.ofFloat(0f, 1f);

            // `setFrameDelay` is static, so the 50 ms frame delay, about 20 updates per second,
            // applies to every ValueAnimator in the process, not just this one.
            ValueAnimator.setFrameDelay(50);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(animation ->
                    applyControlsAnimation(controlsShownPadding, controlsHiddenPadding, animation));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Final visibility is applied only when the fade ends, so a hiding layout
                    // stays visible while it fades. The subtitle padding then snaps to 84 dp or 36
                    // dp depending on `x()`, and padding animation is re-enabled.
                    if (rootLayout != null)
                        rootLayout.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                    if (clockText != null)
                        clockText.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                    if (subtitleView != null) {
                        if (playerView == null || !playerView.x())
                            subtitleView.setPadding(0, 0, 0, controlsHiddenPadding);
                        else
                            subtitleView.setPadding(0, 0, 0, controlsShownPadding);
                        subtitlePaddingActive = true;
                    }
                }
            });
            overlayAnimator.cancel();
            overlayAnimator = new AnimatorSet();
            overlayAnimator.setDuration(250);
            overlayAnimator.play(anim);
            overlayAnimator.start();
        }

        refreshTimeDisplay();

        // Showing makes the views visible at once so the fade-in from alpha 0 can be seen; hiding
        // leaves that to `onAnimationEnd`.
        if (visibility == View.VISIBLE) {
            rootLayout.setVisibility(visibility);
            clockText.setVisibility(visibility);
        }
    }

    // mode 0 hides the idle overlay, any other value shows it
    private void setDebugOverlayVisible(int mode) {
        // Four cases. Hidden with mode 0 resets `idleTicks` to 0. Shown with a nonzero mode
        // rotates the picture when `idleTicks` is a multiple of 20. Shown with mode 0 hides the
        // overlay and sets `idleTicks` to -2. Hidden with a nonzero mode shows the background and
        // the clock and starts the first picture.
        if (!debugOverlayShown && mode == 0) {
            idleTicks = 0;
        } else if (debugOverlayShown && mode != 0) {
            if ((idleTicks % 20) == 0)
                rotateBackgroundImage();
        } else if (mode == 0) {
            debugOverlayShown = false;
            // Starting at -2 rather than 0 means that, if playback stays stopped, the overlay
            // comes back two ticks later than it would from 0.
            idleTicks = -2;
            backgroundImage.setVisibility(View.GONE);
            backgroundImageNext.setVisibility(View.GONE);
            findViewById(R.id.debug_background).setVisibility(View.GONE);
        } else {
            debugOverlayShown = true;
            rotateBackgroundImage();
            findViewById(R.id.debug_background).setVisibility(View.VISIBLE);
            clockText.setVisibility(View.VISIBLE);
            clockText.setAlpha(1);
        }
    }

    /**
     * Any RuntimeException from the fade is swallowed, so it cannot escape into the key or
     * controller callbacks that call this.
     */
    private void animateControlsSafely(int visibility) {
        try {
            animateControlsVisibility(visibility);
        } catch (RuntimeException e) {
        }
    }

    private void setExtraControlsVisibility(int visibility) {
        // When the view is narrower than it is tall, the seek-with-amount buttons and both time
        // labels are hidden whatever visibility is asked. The aspect button is hidden only when
        // the pip button shows and is left as is otherwise.
        if (playerView.getWidth() < playerView.getHeight()) {
            findViewById(R.id.exo_rew_with_amount).setVisibility(View.GONE);
            findViewById(R.id.exo_ffwd_with_amount).setVisibility(View.GONE);
            findViewById(R.id.exo_duration).setVisibility(View.GONE);
            findViewById(R.id.exo_position).setVisibility(View.GONE);
            if (pipButton.getVisibility() == View.VISIBLE)
                aspectButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.exo_rew_with_amount).setVisibility(visibility);
            findViewById(R.id.exo_ffwd_with_amount).setVisibility(visibility);
            findViewById(R.id.exo_duration).setVisibility(visibility);
            findViewById(R.id.exo_position).setVisibility(visibility);
            aspectButton.setVisibility(visibility);
        }
    }

    /**
     * Protected, so a subclass can supply another layout; any replacement must still contain every
     * id looked up in `onCreate`, or those lookups return null.
     */
    protected void setPlayerLayout() {
        setContentView(R.layout.player_activity);
    }

    protected boolean initializePlayer() {
        // A player is built only when none exists; the start-position and overlay steps below run
        // on every call, including one that reuses an existing player.
        if (player == null) {
            Intent intent = getIntent();

            mediaItems = getMediaItemsFromIntent(intent);
            // `getMediaItemsFromIntent` may already have called `finish()`. Returning false leaves
            // `player` null, so `onResume` tries again.
            if (mediaItems.isEmpty()) {
                return false;
            }
            currentTracks = z3_2.d;

            b2_2 mediaItem = mediaItems.get(0);
            // `stats` keeps the part of `g.z` from the `[` of the first `|[` onward: for `abc|[x]`
            // it becomes `[x]`. A `|[` at index 0, or none at all, gives an empty string.
            String stats = "";
            if (mediaItem.g.z != null) {
                stats = mediaItem.g.z.toString();
                if (stats.indexOf("|[") > 0)
                    stats = stats.substring(stats.indexOf("|[") + 1);
                else
                    stats = "";
            }
            pendingCanonicalUrl = "";
            pendingResumePosition = -1;
            // A `g.B` value sets up the restart intent. The resume position is `g.C` when it is
            // positive, otherwise 0, so with `g.C` = 120000 playback below starts item 0 at
            // 120000.
            if (mediaItem.g.B != null) {
                pendingCanonicalUrl = mediaItem.g.B.toString();
                pendingResumePosition = 0;
                if (mediaItem.g.C != null && mediaItem.g.C > 0)
                    pendingResumePosition = mediaItem.g.C;
            }
            u_2.b_2 playerBuilder = new u_2.b_2(this)
                    .n(createMediaSourceFactory(stats));

            configureExtensionRenderers(playerBuilder, intent.getBooleanExtra("prefer_extension_decoders", false));

            player = playerBuilder.g();
            // The saved or default track parameters go in first, then parameters derived from
            // `W()` with the codes bg, en and es, and bg again for a second setter.
            player.s(trackSelectionParameters);

            player.s(player.W().b()
                    .M("bg", "en", "es").I("bg")
                    .B());

            player.e0(new PlayerEventListener());
            player.R(y0.e_2.i, true);
            player.j(autoPlay);
            playerView.setPlayer(player);
        }

        // While a canonical URL is pending, its position replaces any saved `itemIndex` and
        // `startPosition`, including the ones restored after a recreation.
        if (!pendingCanonicalUrl.equals("") && pendingResumePosition >= 0) {
            startPosition = pendingResumePosition;
            itemIndex = 0;
        }
        // `itemIndex` is -1 only after `clearStartPosition`; in that case `q()` is skipped and
        // `I()` receives true.
        boolean haveStartPosition = itemIndex != -1;
        if (haveStartPosition) {
            player.q(itemIndex, startPosition);
        }
        player.I(mediaItems, !haveStartPosition);
        player.c();

        // The overlay and session are filled from the first item. Setting `lastMediaItemIndex` to
        // 0 lets `updateMediaInfo` rebuild the session once `J()` moves to another item.
        b2_2 mediaItem = mediaItems.get(0);
        lastMediaItemIndex = 0;
        updateMediaSession(mediaItem);

        titleText.setText(mediaItem.g.c);
        // `windowEndMs` is not reset here. Setting `windowStartMs` to 0 alone turns off the
        // wall-clock progress, which needs both values above 0.
        windowStartMs = 0;
        timeRangeText = "";
        if (mediaItem.g.i != null) {
            // The marker needs at least three characters before it, and those three are dropped
            // from the shown text: for `Show - DRMPTS:`, `i` is 7 and the kept text is `Show`. The
            // digits start at `i + 7`, the marker's length, so `0000003600` followed by
            // `0000007200` gives 3600000 and 7200000 ms.
            int i = mediaItem.g.i.toString().indexOf("DRMPTS:");
            if (i >= 3) {
                // 10 digit start and 10 digit end time in seconds follow the marker
                windowStartMs = 1000L * Integer.parseInt(mediaItem.g.i.toString().substring(i + 7, i + 7 + 10), 10);
                windowEndMs = 1000L * Integer.parseInt(mediaItem.g.i.toString().substring(i + 7 + 10, i + 7 + 10 + 10), 10);
                // now show the time range before the description
                timeRangeText = new SimpleDateFormat("HH:mm").format(windowStartMs)
                        + " - " + new SimpleDateFormat("HH:mm").format(windowEndMs) + "  "
                        + mediaItem.g.i.toString().substring(0, i - 3);
                descriptionText.setText(timeRangeText);
            } else {
                // Without a marker, or with fewer than three characters before it, the whole `g.i`
                // text is shown and no time range is kept. When `g.i` is null the description
                // keeps its previous text.
                descriptionText.setText(mediaItem.g.i);
            }
        }
        PackageManager pm = getApplicationContext().getPackageManager();
        // Requires API 24 and the picture-in-picture system feature; without both the pip button
        // is disabled and hidden, and `onUserLeaveHint` does nothing.
        pipSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        if (!pipSupported) {
            pipButton.setEnabled(false);
            pipButton.setAlpha(0.4f);
            pipButton.setVisibility(View.GONE);
        } else {
            pipButton.setEnabled(true);
            pipButton.setAlpha(.8f);
            pipButton.setVisibility(View.VISIBLE);
        }
        updateTracksButton();

        // check if there are some overrides for the subtitles appearance
        // nobox - lighter text and no background box
        // custom14- - text, edge color and background alpha as hex
        // custom18- - as custom14- plus a hex subtitle scale in percent
        // f1font - use the bundled f1 font for the titles and the clock
        // android - keep the embedded subtitle styles
        String stats = null;
        // Unlike the media-source `stats` above, this is the whole `g.z` text, so the option words
        // may appear anywhere in it.
        if (mediaItem.g.z != null)
            stats = mediaItem.g.z.toString();

        if (mediaItem.g.n != null) {
            // `TopImageLoader` fetches and decodes the picture off the main thread and hides the
            // view if that fails.
            new TopImageLoader(topImage).execute(String.valueOf(mediaItem.g.n));
        } else {
            topImage.setVisibility(View.GONE);
        }
        // Defaults: grey text, a black box at alpha 0xC0 and black edges.
        int textColor = 0xFFAAAAAA;
        int backgroundColor = 0xC0000000;
        int edgeColor = 0xFF000000;
        if (stats != null) {
            if (stats.contains("nobox"))
                textColor = 0xFFCCCCCC;
            if (stats.contains("custom14-")) {
                // The 9 skips "custom14-". Then six hex digits give the text colour, six the edge
                // colour and two the background alpha. "custom14-FFFFFF000000C0" gives opaque white
                // text, opaque black edges and a background of 0xC0000000.
                textColor = Color.parseColor("#FF" + stats.substring(stats.indexOf("custom14") + 9 + 0, stats.indexOf("custom14") + 9 + 6));
                edgeColor = Color.parseColor("#FF" + stats.substring(stats.indexOf("custom14") + 9 + 6, stats.indexOf("custom14") + 9 + 12));
                backgroundColor = Color.parseColor("#" + stats.substring(stats.indexOf("custom14") + 9 + 12, stats.indexOf("custom14") + 9 + 14) + "000000");
            }
            // Same layout as `custom14-` plus four hex digits for the scale: `0078` is 120, which
            // gives 1.2. It is checked after `custom14-`, so its values win when both words
            // appear.
            if (stats.contains("custom18-")) {
                textColor = Color.parseColor("#FF" + stats.substring(stats.indexOf("custom18") + 9 + 0, stats.indexOf("custom18") + 9 + 6));
                edgeColor = Color.parseColor("#FF" + stats.substring(stats.indexOf("custom18") + 9 + 6, stats.indexOf("custom18") + 9 + 12));
                backgroundColor = Color.parseColor("#" + stats.substring(stats.indexOf("custom18") + 9 + 12, stats.indexOf("custom18") + 9 + 14) + "000000");
                subtitleScale = Integer.parseInt(stats.substring(stats.indexOf("custom18") + 9 + 14, stats.indexOf("custom18") + 9 + 18), 16) / 100f;
            }
            // This is checked after the custom parsing, so nobox always drops the
            // background, while a custom text colour still replaces the nobox grey.
            if (stats.contains("nobox"))
                backgroundColor = 0;
            // `getFont` needs API 26; below that the default typefaces stay.
            if (stats.contains("f1font") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Typeface f1 = getResources().getFont(R.font.f1_regular);
                if (f1 != null) {
                    titleText.setTypeface(f1);
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    descriptionText.setTypeface(f1);
                    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    clockText.setTypeface(f1);
                    clockText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
        }
        // Unless the word `android` appears, embedded styles and sizes are ignored and the chosen
        // colours are applied with the bundled arial font (null below API 26). The `b()` fraction
        // set here is replaced, times `subtitleScale`, the first time `refreshTimeDisplay` sees a
        // new width.
        if ((stats == null || !stats.contains("android")) && playerView.getSubtitleView() != null) {
            playerView.getSubtitleView().setApplyEmbeddedStyles(false);
            playerView.getSubtitleView().setApplyEmbeddedFontSizes(false);
            playerView.getSubtitleView().b(0.0482f, true);
            playerView.getSubtitleView().setStyle(
                    new w2.c_2(
                            textColor, backgroundColor, 0, 1, edgeColor,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.arial) : null
                    )
            );
        }

        return true;
    }

    protected void clearStartPosition() {
        // autoPlay true, `itemIndex` -1 and `TIME_UNSET` together mean there is no saved position,
        // so `initializePlayer` starts from the list's default.
        autoPlay = true;
        itemIndex = -1;
        startPosition = u_2.TIME_UNSET;
    }

    protected void releasePlayer() {
        if (player != null) {
            // Track parameters, item and position are copied out before `a()` is called and the
            // field is nulled, so a later `initializePlayer` or `onSaveInstanceState` can still
            // use them.
            saveTrackParameters();
            captureState();
            player.a();
            player = null;
            playerView.setPlayer(null);
            mediaItems = Collections.emptyList();
        }
    }

    private void configureExtensionRenderers(u_2.b_2 playerBuilder, boolean preferDecoderExtension) {
        playerBuilder.o(
                v0.c_2.d(
                        /* context= */ this, preferDecoderExtension));
    }

    private b0_2.a_2 createMediaSourceFactory(String stats) {
        l_2 drmProvider = new l_2();
        drmProvider.c(v0.c_2.m(/* context= */ this, stats, true));
        if (httpDataSourceFactory == null)
            httpDataSourceFactory = v0.c_2.f(/* context= */ this, stats, false);
        return new q_2(this)
                .m(httpDataSourceFactory)
                .d(drmProvider)
                .p(1280 * 18L)
                .o(1.0f)
                .q(1.0f);
    }

    private List<b2_2> getMediaItemsFromIntent(Intent intent) {
        // Only the two accepted actions get through; any other action shows a toast naming it and
        // finishes the activity.
        String action = intent.getAction();

        boolean actionIsListView = "com.example.android.movian.drm.action.VIEW_LIST".equals(action);
        if (!actionIsListView && !"com.example.android.movian.drm.action.VIEW".equals(action)) {
            showToast(getString(R.string.unexpected_intent_action, action));
            finish();
            return Collections.emptyList();
        }

        a_2 downloadTracker =
                v0.c_2.l(this);
        List<b2_2> mediaItems = buildMediaItems(intent, downloadTracker);

        // Each item must pass three checks, and the first failure returns an empty list. The
        // `c1_2.n` failure and an unsupported DRM scheme show a toast and finish; when `c1_2.G0`
        // is true the empty list is returned with no toast and no finish.
        for (int i = 0; i < mediaItems.size(); i++) {
            b2_2 mediaItem = mediaItems.get(i);

            if (!c1_2.n(mediaItem)) {
                showToastResource(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            if (c1_2.G0(this, mediaItem)) {
                return Collections.emptyList();
            }
            b2_2.f_2 drmConfiguration = mediaItem.d.c;
            if (drmConfiguration != null && !n0_2.z(drmConfiguration.a)) {
                showToastResource(R.string.error_drm_unsupported_scheme);
                finish();
                return Collections.emptyList();
            }
        }

        return mediaItems;
    }

    private static List<b2_2> buildMediaItems(Intent intent, a_2 downloadTracker) {
        List<b2_2> mediaItems = new ArrayList<>();
        // Each item from `v0.d_2.f` passes through `applyItemOverride` with the result of
        // `downloadTracker.d` for its `d.a`.
        for (b2_2 mediaItem : v0.d_2.f(intent)) {
            mediaItems.add(applyItemOverride(mediaItem, downloadTracker.d(mediaItem.d.a)));
        }
        return mediaItems;
    }

    private static b2_2 applyItemOverride(b2_2 mediaItem, n_2 downloadRequest) {
        // Without a download request the item is used unchanged. The DRM part is rebuilt only when
        // the item already has a DRM configuration.
        if (downloadRequest == null) {
            return mediaItem;
        }
        // The builder starts from the item's own values, and five fields of the request replace
        // the matching ones.
        b2_2.c_2 builder = mediaItem.c();
        builder.g(downloadRequest.c)
                .m(downloadRequest.d)
                .d(downloadRequest.h)
                .i(downloadRequest.e)
                .j(downloadRequest.f);

        b2_2.f_2 drmConfiguration = mediaItem.d.c;
        if (drmConfiguration != null)
            builder.e(
                    drmConfiguration
                            .b()
                            .m(downloadRequest.g)
                            .i());
        return builder.a();
    }

    private void saveTrackParameters() {
        if (player != null) {
            trackSelectionParameters = player.W();
        }
    }

    private void captureState() {
        if (player != null) {
            // `startPosition` is clamped at 0, so a negative `o()` is restored as 0.
            autoPlay = player.t();
            itemIndex = player.J();
            startPosition = Math.max(0, player.o());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveTrackParameters();
        captureState();
        // These keys must match the ones `onCreate` reads when restoring.
        outState.putBundle("track_selection_parameters",
                trackSelectionParameters.a());
        outState.putBoolean("auto_play", autoPlay);
        outState.putInt("item_index", itemIndex);
        outState.putLong("position", startPosition);
    }

    @Override
    public void m(int visibility) {
        updateMediaInfo();
        animateControlsSafely(visibility);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // This key and code 4062 show the overlay at once by setting `idleTicks` past 40; both the
        // press and the release are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_BLUE || event.getKeyCode() == 4062) {
            // show the idle overlay right away
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                idleTicks = 41;
                setDebugOverlayVisible(1);
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_RED) {
            // On press it stops both timers and sends the restart intent under the same 95% rule
            // as `onStop`, then `finishAffinity` closes every activity in the task.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (seekHandler != null)
                    seekHandler.removeCallbacksAndMessages(null);
                if (hideControlsHandler != null)
                    hideControlsHandler.removeCallbacksAndMessages(null);
                if (player != null && player.g0() > 0 && !pendingCanonicalUrl.equals("")) {
                    // this intent will restart the main activity GLW
                    Intent goBackIntent = new Intent("com.example.movian.action.RESTART_POS");
                    goBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goBackIntent.setComponent(ComponentName.unflattenFromString("com.example.movian/.GLWActivity"));
                    goBackIntent.putExtra("canonical_url", pendingCanonicalUrl);
                    if (player.g0() > player.S() * 0.95)
                        goBackIntent.putExtra("resume_pos", 0);
                    else
                        goBackIntent.putExtra("resume_pos", player.g0());

                    pendingCanonicalUrl = "";
                    pendingResumePosition = -1;
                    startActivity(goBackIntent);
                }
                finishAffinity();
            }
            return true;
        } else if (debugOverlayShown && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            // hide the idle overlay on every other key press
            setDebugOverlayVisible(0);
            // There is no check for the action, so either the press or the release can open the
            // dialog; `trackDialogOpen` keeps the other one from opening a second dialog.
            if (((event.getKeyCode() == KeyEvent.KEYCODE_TV_TELETEXT) ||
                            (event.getKeyCode() == KeyEvent.KEYCODE_PROG_YELLOW)) && !trackDialogOpen &&
                    p_2.p2(player)) {
                trackDialogOpen = true;
                p_2.g2(player, this::onDialogDismissedFromKey)
                        .Z1(u(), /* tag= */ null);
                return true;
            } else if (((event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && !playerView.x())) &&
                    player != null &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // Reached for channel up, or for d-pad up while `x()` is false. It calls `x()` on
                // the player and `I()` on the view, and shortens the controller timeout to 2 s.
                player.x();
                playerView.I();
                playerView.setControllerShowTimeoutMs(2000);
                return true;
            } else if (event.getKeyCode() == 4099 &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key code 4099 toggles between `pausePlayer` and `resumePlayback`.
                togglePlayPause(player);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_PROG_GREEN &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // Cycles 0, 1, 2, 3, 4 and back to 0, the same as the aspect button.
                resizeMode = resizeMode + 1;
                if (resizeMode > 4) resizeMode = 0;
                playerView.setResizeMode(resizeMode);
                return true;
            } else if ((event.getKeyCode() == KeyEvent.KEYCODE_INFO || event.getKeyCode() == 4020) &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // Turns off padding animation for this fade, so subtitles keep their padding until
                // `onAnimationEnd` sets the final value. Repeated presses toggle the overlay with
                // an 8 s controller timeout.
                subtitlePaddingActive = false;
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    animateControlsSafely(View.VISIBLE);
                } else {
                    animateControlsSafely(View.GONE);
                }
                playerView.setControllerShowTimeoutMs(8000);
                return true;
            } else if (((event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN) ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !playerView.x())) &&
                    player != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Mirror of the channel-up branch, calling `G()` instead of `x()`.
                player.G();
                playerView.I();
                playerView.setControllerShowTimeoutMs(2000);
                return true;
            } else if (((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) &&
                    player != null && !playerView.x() && player.u()) {
                // seek 60 seconds forward
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Acts only while `x()` is false and `u()` is true. From 100000 the right key
                    // targets 160000 and the left key 80000 within item `J()`; each press shows
                    // the bottom bar and restarts its 5 s hide timer.
                    player.q(player.J(), player.g0() + 60000L);
                    setBottomBarVisibility(View.VISIBLE);
                    scheduleHideControls(5000);
                }
                return true;
            } else if (((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND)) &&
                    player != null && !playerView.x() && player.u()) {
                // seek 20 seconds backwards
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    player.q(player.J(), player.g0() - 20000L);
                    setBottomBarVisibility(View.VISIBLE);
                    scheduleHideControls(5000);
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                Intent intent;
                // Model and brand are joined and upper-cased, then matched against two pairs of
                // substrings to choose which settings component to open; any other device gets the
                // generic component.
                String modelAndBrand = TextUtils.concat(Build.MODEL, Build.BRAND).toString().toUpperCase();
                if (modelAndBrand.indexOf("COSMOS") >= 0 || modelAndBrand.indexOf("VESTEL") >= 0) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(ComponentName.unflattenFromString("com.android.tv.settings/.MainSettings"));
                } else if (modelAndBrand.indexOf("SONY") >= 0 || modelAndBrand.indexOf("BRAVIA") >= 0) {
                    intent = new Intent("android.tv.settings");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(ComponentName.unflattenFromString("com.android.tv.settings/com.sony.dtv.settings.MainSettings"));
                } else {
                    intent = new Intent("android.tv.settings");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(ComponentName.unflattenFromString("com.android.tv.settings/.MainSettings"));
                }
                startActivity(intent);
                return true;
            }
            // Keys not handled above go to the player view first and to the activity only if the
            // view does not consume them.
            return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when no part of the overlay is visible and `x()` is false. Otherwise a
        // press first hides the slideshow and calls `I()`, or, when the slideshow is not showing,
        // calls `w()` and hides the bottom bar.
        if (rootLayout.getVisibility() != View.VISIBLE &&
            !playerView.x() &&
            bottomLayout.getVisibility() != View.VISIBLE &&
            backgroundImage.getVisibility() != View.VISIBLE &&
            backgroundImageNext.getVisibility() != View.VISIBLE) {
            super.onBackPressed(); // finish activity
        } else {
            if (backgroundImage.getVisibility() == View.VISIBLE ||
                backgroundImageNext.getVisibility() == View.VISIBLE) {
                setDebugOverlayVisible(0);
                playerView.I();
            } else {
                playerView.w();
                setBottomBarVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // `trackDialogOpen` keeps a second dialog from opening while one is shown; the dismiss
        // callback clears it.
        if (view == tracksButton && !trackDialogOpen && p_2.p2(player)) {
            trackDialogOpen = true;
            p_2.g2(player, this::onDialogDismissedFromButton)
                    .Z1(u(), /* tag= */ null);
        }
        if (view == pipButton) {
            // The overlay and controls are hidden before picture-in-picture starts, so the small
            // window shows only the video.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setDebugOverlayVisible(0);
                animateControlsSafely(View.GONE);
                enterPictureInPictureMode();
            }
        }
        if (view == aspectButton) {
            resizeMode = resizeMode + 1;
            if (resizeMode > 4) resizeMode = 0;
            playerView.setResizeMode(resizeMode);
        }
    }

    private void onDialogDismissedFromKey(DialogInterface dialogInterface) {
        trackDialogOpen = false;
    }

    private void onDialogDismissedFromButton(DialogInterface dialogInterface) {
        trackDialogOpen = false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, and nothing happens; otherwise
        // only the first result is checked.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToastResource(R.string.storage_permission_denied);
            finish();
        }
    }

    private void updateTracksButton() {
        // Disabled when there is no player or `p_2.p2` is false; refreshed in `initializePlayer`
        // and on the listener's `X` and `h0` callbacks.
        tracksButton.setEnabled(player != null && p_2.p2(player));
    }

    private void updateMediaInfo() {
        b2_2 mediaItem = player.v();
        if (mediaItem == null) {
            return;
        }
        titleText.setText(mediaItem.g.c);
        // The time range parsed in `initializePlayer` wins for every later item too, because
        // `timeRangeText` is reset only there.
        if (!timeRangeText.isEmpty()) {
            descriptionText.setText(timeRangeText);
        } else {
            descriptionText.setText(mediaItem.g.i);
        }
        if (mediaItem.g.n != null) {
            // Fetches again only when the URL changes. `initializePlayer`'s first load does not
            // set `currentImageUrl`, so the first call here loads the picture again.
            if (!String.valueOf(mediaItem.g.n).equals(currentImageUrl)) {
                currentImageUrl = String.valueOf(mediaItem.g.n);
                new TopImageLoader(topImage).execute(currentImageUrl);
            }
        } else {
            topImage.setVisibility(View.GONE);
            currentImageUrl = "";
        }
        // For every later item the resume position is 0 and the canonical URL follows the current
        // item's `g.B`; without `g.B` no restart intent is sent.
        pendingResumePosition = 0;
        pendingCanonicalUrl = "";
        if (mediaItem.g.B != null)
            pendingCanonicalUrl = mediaItem.g.B.toString();
        // if we have a new media item, update the MediaSession
        if (player != null && player.J() != lastMediaItemIndex) {
            lastMediaItemIndex = player.J();
            updateMediaSession(mediaItem);
        }
    }

    private void updateMediaSession(b2_2 mediaItem) {
        if (mediaItem != null && player != null) {
            // The title falls back to `DRM7`, and the description and icon to empty strings, when
            // the item lacks them.
            MediaMetadataCompat metadata = new MediaMetadataCompat.b_2()
                    .b("android.media.metadata.DISPLAY_TITLE",
                            mediaItem.g.c != null
                            ? (String) mediaItem.g.c : "DRM7")
                    .b("android.media.metadata.DISPLAY_DESCRIPTION",
                            mediaItem.g.i != null
                            ? (String) mediaItem.g.i : "")
                    .b("android.media.metadata.DISPLAY_ICON_URI",
                            mediaItem.g.n != null
                            ? mediaItem.g.n.toString() : "")
                    .a();
            // The session is created lazily and then reused until `onStop` releases it.
            if (mediaSession == null)
                mediaSession = new MediaSessionCompat(this, "DRM7");
            mediaSession.e(true);
            mediaSession.g(metadata);
            mediaSession.h(new PlaybackStateCompat.d_2()
                    .c(PlaybackStateCompat.STATE_PLAYING, player.g0(), 1f)
                    .b(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    .a());
        }
    }

    private static void updateCrossfade(ImageView outgoing, ImageView incoming, ValueAnimator animation) {
        // The two alphas always add up to 1: at t = 0.25 the outgoing picture is at 0.75 and the
        // incoming one at 0.25.
        float t = (Float) animation.getAnimatedValue();
        outgoing.setAlpha(1f - t);
        incoming.setAlpha(t);
    }

    private void rotateBackgroundImage() {
        ImageView fadeOut;
        ImageView fadeIn;

        // Even counts fade from `backgroundImage` to `backgroundImageNext` and odd counts the
        // other way, so the picture just shown becomes the outgoing one next time.
        if ((backgroundImageIndex & 1) == 0) {
            fadeOut = backgroundImage;
            fadeIn = backgroundImageNext;
        } else {
            fadeOut = backgroundImageNext;
            fadeIn = backgroundImage;
        }
        // The fetch runs alongside the 2 s fade, so the incoming view can fade in its old bitmap
        // until the new one arrives.
        new BackgroundImageLoader(fadeIn).execute("https://a1.backgrounds.example/bing/?id=" + backgroundImageIndex);
        backgroundImageIndex = (1 + backgroundImageIndex) & 0x3F; // wraps after 64 pictures

        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator.setFrameDelay(50);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(animation -> updateCrossfade(fadeOut, fadeIn, animation));

        fadeOut.setVisibility(View.VISIBLE);
        fadeIn.setVisibility(View.VISIBLE);
        backgroundAnimator.cancel();
        backgroundAnimator = new AnimatorSet();
        backgroundAnimator.setDuration(2000);
        backgroundAnimator.play(anim);
        backgroundAnimator.start();
    }

    private void scheduleHideControls(long delayMs) {
        try {
            // `Handler()` binds to the calling thread's Looper; this is called from key handling,
            // which runs on the main thread.
            if (hideControlsHandler == null) hideControlsHandler = new Handler();
            if (hideControlsHandler != null) {
                // Clearing first makes each seek restart the delay: presses at 0 s and 3 s hide
                // the bar at 8 s.
                hideControlsHandler.removeCallbacksAndMessages(null);
                hideControlsRunnable = this::hideControls;
                hideControlsHandler.postDelayed(hideControlsRunnable, delayMs);
            }
        } catch (RuntimeException e) {
        }
    }

    private void hideControls() {
        hideControlsHandler.removeCallbacksAndMessages(null);
        setBottomBarVisibility(View.GONE);
    }

    private void togglePlayPause(w2_2 player) {
        int playbackState = player.b();
        // states 1 and 4 are idle and ended
        if (playbackState != 1 && playbackState != 4 && player.t()) {
            pausePlayer(player);
        } else {
            resumePlayback(player);
        }
    }

    private void pausePlayer(w2_2 player) {
        player.e();
    }

    private void resumePlayback(w2_2 player) {
        // From state 1, `c()` is called first; from state 4, `q()` is called with `J()` and
        // `TIME_UNSET`. In every case `d()` follows.
        int playbackState = player.b();
        if (playbackState == 1) {
            player.c();
        } else if (playbackState == 4) {
            seekPlayer(player, player.J(), u_2.TIME_UNSET);
        }
        player.d();
    }

    private void seekPlayer(w2_2 player, int windowIndex, long positionMs) {
        player.q(windowIndex, positionMs);
    }

    private void scheduleSeekUpdate(long delayMs) {
        try {
            if (seekHandler == null) seekHandler = new Handler();
            if (seekHandler != null) {
                seekHandler.removeCallbacksAndMessages(null);
                // The runnable captures `delayMs` and `onSeekUpdate` posts it again, giving a
                // fixed-interval tick that stops only when its callbacks are removed.
                seekRunnable = () -> onSeekUpdate(delayMs);
                seekHandler.postDelayed(seekRunnable, delayMs);
            }
        } catch (RuntimeException e) {
        }
    }

    private void onSeekUpdate(long delayMs) {
        seekHandler.removeCallbacksAndMessages(null);
        // `idleTicks` is incremented after the refresh, so each refresh sees the count of the
        // ticks before it.
        refreshTimeDisplay();
        idleTicks++;
        seekHandler.postDelayed(seekRunnable, delayMs);
    }

    private void applyControlsAnimation(int controlsShownPadding, int controlsHiddenPadding, ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        if (rootLayout != null)
            rootLayout.setAlpha(t);
        if (clockText != null)
            clockText.setAlpha(t);
        if (subtitleView != null && subtitlePaddingActive)
            subtitleView.setPadding(0, 0, 0, controlsHiddenPadding + (int) (t * (controlsShownPadding - controlsHiddenPadding)));
    }

    private void refreshTimeDisplay() {
        // Needs a player with a positive `S()`. Otherwise both bars are set to 7200 and both
        // labels to `--:--`.
        if (player != null && player.S() > 0 && progressBar != null) {
            // Follows the wall clock across the parsed window: with start 3600000, end 7200000 and
            // a clock of 5400000 ms, half the window has passed, which gives 3600.
            if (windowStartMs > 0 && windowEndMs > 0 && windowEndMs != windowStartMs) {
                long currentMs = System.currentTimeMillis();
                progressBar.setProgress((int) (7200 * ((float) (currentMs - windowStartMs) / (float) (windowEndMs - windowStartMs))));
            } else {
                // Scales `g0()` over `S()` to 7200: with `g0()` = 30000 and `S()` = 60000 it gives
                // 3600. The bottom bar below always uses this player-based value.
                progressBar.setProgress((int)(7200 * player.g0()/player.S()));
            }
            progressBarBottom.setProgress((int) (7200 * player.g0() / player.S()));
            positionText.setText(c1_2.i0(timeBuilder, timeFormatter, player.g0()));
            durationText.setText(c1_2.i0(timeBuilder, timeFormatter, player.S()));
        } else if (progressBar != null) {
            progressBar.setProgress(7200);
            progressBarBottom.setProgress(7200);
            positionText.setText("--:--");
            durationText.setText("--:--");
        }

        // Did someone change the screen size ?
        int currentWidth = playerView.getWidth();
        int currentHeight = playerView.getHeight();
        // `lastWidth` starts at 0, so the first tick with a laid-out view applies the sizes. The
        // portrait fraction is 9/16 of the landscape one (0.0482 × 0.5625 = 0.0271125), and both
        // are multiplied by `subtitleScale`.
        if (currentWidth != lastWidth) {
            lastWidth = currentWidth;
            setExtraControlsVisibility(findViewById(R.id.exo_play_pause).getVisibility());
            if (playerView.getSubtitleView() != null) {
                if (currentWidth < currentHeight)
                    playerView.getSubtitleView().b(0.0271125f * subtitleScale, true);
                else
                    playerView.getSubtitleView().b(0.0482f * subtitleScale, true);
            }
        }

        int playerState = player != null ? player.b() : 1;
        // Counting resets while `B()` is true and the overlay is hidden, and otherwise continues,
        // also while the overlay shows. At 41 ticks the overlay appears, at 600 keep-screen-on is
        // cleared, and at 1200 the task closes.
        if ((player == null || player.B()) && !debugOverlayShown) {
            idleTicks = 0;
        } else {
            // Once shown, the overlay is requested again every 20 ticks, and
            // `setDebugOverlayVisible` then rotates the picture.
            if (idleTicks > 40 && (!debugOverlayShown || (idleTicks % 20) == 0)) {
                setDebugOverlayVisible(1);
            }
            if (idleTicks == 600)
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // finish after 1200 ticks without playback
            if (idleTicks == 1200) {
                if (seekHandler != null)
                    seekHandler.removeCallbacksAndMessages(null);
                if (hideControlsHandler != null)
                    hideControlsHandler.removeCallbacksAndMessages(null);
                // Same restart rule as `onStop`, applied just before the task is closed.
                if (player != null && player.g0() > 0 && !pendingCanonicalUrl.equals("")) {
                    // this intent will restart the main activity GLW
                    Intent goBackIntent = new Intent("com.example.movian.action.RESTART_POS");
                    goBackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goBackIntent.setComponent(ComponentName.unflattenFromString("com.example.movian/.GLWActivity"));
                    goBackIntent.putExtra("canonical_url", pendingCanonicalUrl);
                    if (player.g0() > player.S() * 0.95)
                        goBackIntent.putExtra("resume_pos", 0);
                    else
                        goBackIntent.putExtra("resume_pos", player.g0());

                    pendingCanonicalUrl = "";
                    pendingResumePosition = -1;
                    startActivity(goBackIntent);
                }
                finishAffinity();
                // Returns so that the state and clock handling below do not run on a closing task.
                return;
            }
        }
        // Flags change only on a state transition. States other than 1 and 4 keep the screen on.
        // State 4 above API 23 stops the timers and closes the task, and state 1 calls `w()` on
        // the view.
        if (playerState != lastPlaybackState) {
            lastPlaybackState = playerState;
            Window window = getWindow();
            if (window != null) {
                // states 1 and 4 are idle and ended
                if (lastPlaybackState != 1 && lastPlaybackState != 4)
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (lastPlaybackState == 4) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (seekHandler != null)
                                seekHandler.removeCallbacksAndMessages(null);
                            if (hideControlsHandler != null)
                                hideControlsHandler.removeCallbacksAndMessages(null);
                            finishAffinity();
                            return;
                        }
                    } else {
                        playerView.w();
                    }
                }
            }
        }

        // The clock is refreshed on every tick, so it can lag by up to 1.5 s.
        if (clockText != null) {
            clockText.setText(new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime()));
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showToastResource(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Registered on each new player in `initializePlayer`; every callback works through the
     * activity's `player` field.
     */
    private class PlayerEventListener implements w2_2.d_2 {

        @Override
        public void X(int playbackState) {
            // Refreshes the overlay text when there is a current item; the tracks button is
            // refreshed in every case.
            if (player.v() != null) {
                updateMediaInfo();
            }
            updateTracksButton();
        }

        @Override
        public void W(s2_2 error) {
            // `ERROR_CODE_BEHIND_LIVE_WINDOW` leads to `l(0)`, any other error to `x()`, and both
            // paths then call `c()` on the player.
            if (error.c == s2_2.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                player.l(0);
            } else {
                if (player == null) {
                    return;
                }
                player.x();
            }
            player.c();
        }

        @Override
        public void h0(z3_2 tracks) {
            if (player.v() != null) {
                updateMediaInfo();
            }
            updateTracksButton();
            // A tracks object identical to the last one shows no toasts. Otherwise a toast appears
            // for video or audio when that type is present (`c`) but `g(type, true)` is false.
            if (tracks == currentTracks) return;

            if (tracks.c(z3_2.TYPE_VIDEO)) {
                if (!tracks.g(z3_2.TYPE_VIDEO, true)) {
                    showToastResource(R.string.error_unsupported_video);
                }
            }
            if (tracks.c(z3_2.TYPE_AUDIO)) {
                if (!tracks.g(z3_2.TYPE_AUDIO, true)) {
                    showToastResource(R.string.error_unsupported_audio);
                }
            }
            currentTracks = tracks;
        }
    }

    class BackgroundImageLoader extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public BackgroundImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Runs on the AsyncTask worker thread; any failure to open or decode yields null,
            // which `onPostExecute` ignores.
            Bitmap bm = null;
            try (InputStream in = new URL(args[0]).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The index is read when the result arrives, after `rotateBackgroundImage` has
                // already advanced it. For the first picture, requested at 0 with the field now at
                // 1, the background colour is left unchanged.
                if (backgroundImageIndex > 1)
                    findViewById(R.id.debug_background).setBackgroundColor(Color.BLACK);
                imageView.setImageResource(0);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private class TopImageLoader extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public TopImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // Any failure to open or decode yields null, and `onPostExecute` then hides the view.
            Bitmap bm = null;
            try (InputStream in = new URL(args[0]).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private class PlaybackErrorMessageProvider implements z2.l_2<s2_2> {

        @Override
        public Pair<Integer, String> a(s2_2 e) {
            // Uses the generic message unless the cause is a `t_2.b_2`. Without `e` the message
            // depends on its cause type, then its `d` flag, and otherwise names `c`; with `e` it
            // is the instantiation message naming `e.a`. The pair's first element is always 0.
            String errorString = getString(R.string.error_generic);
            Throwable error = e.getCause();
            if (error instanceof t_2.b_2) {
                t_2.b_2 decoderInitializationException =
                        (t_2.b_2) error;
                r_2 codecInfo = decoderInitializationException.e;
                if (codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof e0_2.c_2) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.d) {
                        errorString =
                                getString(
                                        R.string.error_no_secure_decoder, decoderInitializationException.c);
                    } else {
                        errorString = getString(R.string.error_no_decoder, decoderInitializationException.c);
                    }
                } else {
                    errorString =
                            getString(R.string.error_instantiating_decoder, codecInfo.a);
                }
            }
            return Pair.create(0, errorString);
        }
    }
}
