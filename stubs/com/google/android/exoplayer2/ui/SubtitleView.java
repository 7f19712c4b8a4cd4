// Stand-in for the media library's subtitle view: it keeps the style, size and embedded-style flags
// it is given. The player stand-in decodes no cues, so it draws none.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import w2.c_2;

public class SubtitleView extends View {
    private boolean applyEmbeddedStyles = true;
    private boolean applyEmbeddedFontSizes = true;
    /**
     * Starts at 0, not at the library's default fraction.
     */
    private float textSizeFraction;
    private c_2 style;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
        this.applyEmbeddedFontSizes = applyEmbeddedFontSizes;
    }

    /** Sets the text size as a fraction of the view's height. */
    public void b(float fractionOfHeight, boolean ignorePadding) {
        // ignorePadding is dropped, though the library's view uses it when sizing text.
        textSizeFraction = fractionOfHeight;
    }

    public void setStyle(c_2 style) {
        this.style = style;
    }

    public boolean getApplyEmbeddedStyles() {
        return applyEmbeddedStyles;
    }

    public boolean getApplyEmbeddedFontSizes() {
        return applyEmbeddedFontSizes;
    }

    public float getTextSizeFraction() {
        return textSizeFraction;
    }

    public c_2 getStyle() {
        return style;
    }
}
