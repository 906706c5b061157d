// Stand-in for the spannable text view library's Slice, which the registry does not serve;
// written from the game's calls.
package com.mpt.android.stv;

import android.graphics.Typeface;

/**
 * One piece of a SpannableTextView's text with its typeface style (Typeface.NORMAL unless set).
 */
public class Slice {

    private final String text;
    private final int style;

    private Slice(Builder builder) {
        text = builder.text;
        style = builder.style;
    }

    String getText() {
        return text;
    }

    int getStyle() {
        return style;
    }

    public static class Builder {

        private final String text;
        private int style = Typeface.NORMAL;

        public Builder(String text) {
            this.text = text;
        }

        /**
         * A Typeface style such as Typeface.BOLD.
         */
        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Slice build() {
            return new Slice(this);
        }
    }
}
