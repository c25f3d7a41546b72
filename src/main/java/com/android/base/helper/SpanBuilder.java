package com.android.base.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/** Colours and sizes parts of a text: of(text).color(c, start, end).size(sp, start, end).build();
 * a span past the text's end is cut at its end. */
public class SpanBuilder {

    private final SpannableString text;

    private SpanBuilder(CharSequence text) {
        this.text = new SpannableString(text);
    }

    public static SpanBuilder of(CharSequence text) {
        return new SpanBuilder(text);
    }

    public SpanBuilder color(int color, int start, int end) {
        text.setSpan(new ForegroundColorSpan(color), start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder size(int sp, int start, int end) {
        text.setSpan(new AbsoluteSizeSpan(sp, true), start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return text;
    }
}
