/*
 * Fluent builder for styled TextView text. of() starts a builder with one segment, and append adds
 * more. color and clickable style only the latest segment, and build joins all segments in order.
 * into sets the text, enables LinkMovementMethod after any clickable call so link taps work, and
 * installs a long-click listener that consumes every long press.
 */
package com.selsavex.zixun;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * TextView builder
 */

public class SpannableTextHelper {

    public static SpannableTextBuilder of(String string) {
        return new SpannableTextBuilder(string);
    }

    public static class SpannableTextBuilder {

        /**
         * Segments in append order, each kept as its own SpannableString until build joins them.
         */
        private List<SpannableString> spans;
        /**
         * color and clickable apply to this segment, and each append replaces it, so styling must
         * follow the append it targets.
         */
        private SpannableString currentSpan;
        /**
         * Set by any clickable call, even one with underlineText false; into reads it to decide on
         * LinkMovementMethod.
         */
        private boolean underlined = false;

        private SpannableTextBuilder(String string) {
            if (spans == null) {
                // Initialize the list of spans if necessary
                spans = new ArrayList<>();
            }
            // Set the specified text to the first span
            currentSpan = new SpannableString(string);
            spans.add(currentSpan);
        }

        public SpannableTextBuilder append(String string) {
            currentSpan = new SpannableString(string);
            spans.add(currentSpan);
            return this;
        }

        public SpannableTextBuilder color(int color) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // of("a").append("bc").color(c) colors only "bc".
            currentSpan.setSpan(colorSpan, 0, currentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableTextBuilder clickable(final View.OnClickListener listener, final boolean underlineText) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Handle the click on the span
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super is not called, so ClickableSpan's default link color is not applied
                    // and the segment keeps its own color.
                    ds.setUnderlineText(underlineText);
                }
            };
            currentSpan.setSpan(clickableSpan, 0, currentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            underlined = true;
            return this;
        }

        public SpannableStringBuilder build() {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            for (SpannableString span :  spans) {
                // Appending a SpannableString keeps its spans, so each segment's styling survives
                // the join.
                stringBuilder.append(span);
            }
            return stringBuilder;
        }

        public void into(TextView textView) {
            // Returning true consumes the long press, so no other long-press handling runs on this
            // view.
            textView.setOnLongClickListener(v -> consumeLongClick(v));
            textView.setText(build());
            if (underlined) {
                // Set MovementMethod is necessary to handle span clicks
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        private static boolean consumeLongClick(final View v) {
            return true;
        }

    }

}
