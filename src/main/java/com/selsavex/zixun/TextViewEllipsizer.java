/*
 * Shortens a TextView's text after layout. Each method registers a pre-draw listener that removes
 * itself on JELLY_BEAN and later, reads the layout and replaces the text. ellipsizeLines cuts
 * after maxLines and adds "...". ellipsizeWithMore does the same but ends with a tappable "更多"
 * that restores the full text. ellipsizeByWidth cuts after the second line when the given text is
 * wider than widthRate times the view width. The first two read the view's current text, so it
 * must be set before they are called.
 */
package com.selsavex.zixun;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/*
 * 文字多行省略、展开
 */

public class TextViewEllipsizer {
    /**
     * 多行省略
     */
    public static void ellipsizeLines(final TextView textView, final int maxLines) {
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnPreDrawListener(this);
                }

                if (textView.getLineCount() > maxLines) {
                    // getLineEnd(maxLines - 1) is the offset just past the last allowed line. If
                    // it is over 10, two characters are dropped for "...": a line end of 40 keeps
                    // 38 characters.
                    int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                    int replaceLen = 2;
                    if (lineEndIndex > 10) {
                        lineEndIndex -= replaceLen;
                    }

                    String text = textView.getText().toString().substring(0, lineEndIndex) + "...";
                    textView.setText(text);
                    // false cancels this draw so the next one shows the shortened text, and true
                    // lets text that fits draw unchanged.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 多行折叠
     */
    public static void ellipsizeWithMore(final TextView textView, final int maxLines) {
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnPreDrawListener(this);
                }

                // The full text is captured before shortening so the click handler can restore it.
                final String text = textView.getText().toString();
                if (textView.getLineCount() > maxLines) {
                    final int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                    String appendText = "...更多";
                    int newValue = lineEndIndex;
                    // Four characters are dropped when over 10: a line end of 40 keeps 36
                    // characters plus the five of "...更多", giving 41.
                    if (newValue > 10) {
                        newValue -= 4;
                    }
                    String moreText = textView.getText().toString().substring(0, newValue) + appendText;
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(moreText);
                    builder.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ResourceUtils.getColor(textView.getContext(), R.color.color_0092fe));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            textView.setText(text);
                        }
                    }, builder.length() - 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                    // Without LinkMovementMethod the ClickableSpan would not receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 多宽度省略
     */
    public static void ellipsizeByWidth(final TextView textView, final String text, final int widthRate) {
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnPreDrawListener(this);
                }
                double width = textView.getWidth();
                // widthRate is an int: with width 300 and rate 2, text measuring over 600 px is
                // cut. The argument is measured, but the view's current text is what gets cut, at
                // the end of its second line minus one character.
                if (textView.getPaint().measureText(text) > width * widthRate) {
                    int lineEndIndex = textView.getLayout().getLineEnd(1);
                    String content = textView.getText().toString().substring(0, lineEndIndex - 1) + "...";
                    textView.setText(content);
                } else {
                    textView.setText(text);
                }
                // true in both branches, so this frame draws the old text and the new text shows
                // on the next draw.
                return true;
            }
        });
    }
}
