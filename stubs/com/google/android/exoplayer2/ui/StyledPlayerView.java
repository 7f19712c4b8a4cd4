// Stand-in for the media library's player view (the video surface is not rebuilt): a FrameLayout
// whose controller is the layout's exo_controller part. The controller shows and hides, tells its
// listener, hides itself after the show timeout, shows when a D-pad key comes while it is hidden,
// and its play/pause, rewind and fast-forward buttons act on the player. When the player fails,
// the view shows the text of the error message provider in exo_error_message.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import w0.s2_2;
import w0.w2_2;
import z2.c1_2;
import z2.l_2;

public class StyledPlayerView extends FrameLayout {
    /**
     * These steps are fixed, whereas the library's controller asks the player for its seek-back
     * and seek-forward increments.
     */
    private static final long REWIND_MS = 5000;
    private static final long FAST_FORWARD_MS = 15000;

    private final Runnable hideController = this::w;
    private final StringBuilder timeBuilder = new StringBuilder();
    private final Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    private w2_2 player;
    private b_2 visibilityListener;
    private l_2<? super s2_2> errorMessageProvider;
    private int showTimeoutMs = 5000;
    private int resizeMode;
    private View controller;
    private TextView errorMessage;
    private TextView position;
    private TextView duration;
    private SubtitleView subtitles;

    public interface b_2 {
        /** The controller's visibility changed. */
        void m(int visibility);
    }

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        controller = part("exo_controller");
        errorMessage = (TextView) part("exo_error_message");
        position = (TextView) part("exo_position");
        duration = (TextView) part("exo_duration");
        subtitles = (SubtitleView) part("exo_subtitles");
        part("exo_play_pause").setOnClickListener(v -> {
            if (player == null) return;
            if (player.t()) player.e();
            else player.d();
        });
        part("exo_rew_with_amount").setOnClickListener(v -> seekBy(-REWIND_MS));
        part("exo_ffwd_with_amount").setOnClickListener(v -> seekBy(FAST_FORWARD_MS));
    }

    private View part(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    private void seekBy(long offsetMs) {
        if (player == null) return;
        player.q(player.J(), player.g0() + offsetMs);
        I();
    }

    /**
     * Each call adds a new listener and leaves any earlier player's listener attached. The
     * library's view removes its listener from the old player first.
     */
    public void setPlayer(w2_2 player) {
        this.player = player;
        if (player == null) return;
        player.e0(new w2_2.d_2() {
            @Override
            public void X(int playbackState) {
                if (playbackState == 3) errorMessage.setVisibility(GONE);
            }

            @Override
            public void W(s2_2 error) {
                if (errorMessageProvider == null) return;
                Pair<Integer, String> message = errorMessageProvider.a(error);
                errorMessage.setText(message.second);
                errorMessage.setVisibility(VISIBLE);
            }
        });
    }

    public void setControllerVisibilityListener(b_2 listener) {
        visibilityListener = listener;
    }

    public void setErrorMessageProvider(l_2<? super s2_2> provider) {
        errorMessageProvider = provider;
    }

    /** The buffering spinner is not part of this stand-in. */
    public void setShowBuffering(int showBuffering) {
    }

    /** The shuffle button is not part of this stand-in. */
    public void setShowShuffleButton(boolean showShuffleButton) {
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public SubtitleView getSubtitleView() {
        return subtitles;
    }

    /** Resumes the video surface; this stand-in has none. */
    public void D() {
    }

    /** Pauses the video surface; this stand-in has none. */
    public void C() {
    }

    /** Whether the controller is visible. */
    public boolean x() {
        return controller.getVisibility() == VISIBLE;
    }

    /** Shows the controller until the show timeout passes. */
    public void I() {
        if (player != null) {
            position.setText(c1_2.i0(timeBuilder, timeFormatter, player.g0()));
            duration.setText(c1_2.i0(timeBuilder, timeFormatter, player.S()));
        }
        setControllerVisibility(VISIBLE);
        removeCallbacks(hideController);
        if (showTimeoutMs > 0) postDelayed(hideController, showTimeoutMs);
    }

    /** Hides the controller. */
    public void w() {
        removeCallbacks(hideController);
        setControllerVisibility(GONE);
    }

    public void setControllerShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (x()) I();
    }

    private void setControllerVisibility(int visibility) {
        if (controller.getVisibility() == visibility) return;
        controller.setVisibility(visibility);
        if (visibilityListener != null) visibilityListener.m(visibility);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Only key codes 19 to 23 (up, down, left, right and centre) count as D-pad here, whereas
        // the library's view also takes the diagonal D-pad keys.
        boolean dpad = code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_CENTER;
        if (dpad && !x()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) I();
            return true;
        }
        if (dpad) I();
        return super.dispatchKeyEvent(event);
    }
}
