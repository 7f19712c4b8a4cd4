/*
 * Shows a multi-choice dialog over the player's audio and text tracks and applies a pick by
 * passing that track's language into the player's parameters. g2 must create the instance so that
 * player and listener are set before showing. onCreateDialog then copies the current tracks into
 * choices, whose order matches the dialog rows. The click handler maps a row back to its track,
 * calls choose and dismisses, which runs the caller's listener. p2 tells callers beforehand
 * whether there is anything to list.
 */
package v0;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import w0.u_2;
import w0.z3_2;

/**
 * The track selection dialog: it lists the player's audio and text tracks with their language and
 * marks the selected ones; a choice makes that track's language the preferred one.
 */
public class p_2 extends DialogFragment {
    private u_2 player;
    private DialogInterface.OnDismissListener onDismissListener;
    private final List<z3_2.Track> choices = new ArrayList<>();

    /** Whether the player's current tracks hold audio or text to choose. */
    public static boolean p2(u_2 player) {
        // A missing player counts as nothing to choose rather than as an error.
        if (player == null) return false;
        z3_2 tracks = player.getCurrentTracks();
        return tracks.c(z3_2.TYPE_AUDIO) || tracks.c(z3_2.TYPE_TEXT);
    }

    /** A dialog for the player's tracks; the listener runs when it closes. */
    public static p_2 g2(u_2 player, DialogInterface.OnDismissListener onDismissListener) {
        p_2 dialog = new p_2();
        // Both are plain fields, not fragment arguments, so they exist only on the instance built
        // here; with a null player, onCreateDialog lists no rows.
        dialog.player = player;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    /** Shows the dialog. */
    public void Z1(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Other track types are skipped, so one video, two audio and one text track give three
        // rows.
        if (player != null) {
            for (z3_2.Track track : player.getCurrentTracks().tracks) {
                if (track.type == z3_2.TYPE_AUDIO || track.type == z3_2.TYPE_TEXT) choices.add(track);
            }
        }
        CharSequence[] labels = new CharSequence[choices.size()];
        boolean[] checked = new boolean[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            z3_2.Track track = choices.get(i);
            // Rows read like "Audio: en" or "Text: bg"; a track with no language shows "unknown".
            labels[i] = (track.type == z3_2.TYPE_AUDIO ? "Audio: " : "Text: ")
                    + (track.language == null ? "unknown" : track.language);
            // The checks mirror the player's current selection, so several rows can start out
            // checked.
            checked[i] = track.selected;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Tracks")
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> {
                    choose(choices.get(which));
                    dismiss();
                })
                .create();
    }

    private void choose(z3_2.Track track) {
        // Audio goes through M, and every other type, which here can only be text, through I. Both
        // chains start from player.W().b(), take the track's language (null passed as is) and end
        // in B(), whose result s receives.
        if (track.type == z3_2.TYPE_AUDIO) {
            player.s(player.W().b().M(track.language).B());
        } else {
            player.s(player.W().b().I(track.language).B());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first so the fragment completes its own dismissal before the
        // caller's listener sees it; a null listener is allowed.
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
