package com.alvinor.privato.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that shows a fixed prefix, such as a dial code, before the typed text. The prefix is
 * only drawn: getText() returns the typed text alone.
 */
public class PrefixEditText extends AppCompatEditText {

    private String prefix = "";
    private int originalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
        if (originalLeftPadding == -1) {
            originalLeftPadding = getPaddingLeft();
        }
        // The text starts after the prefix.
        int prefixWidth = (int) Math.ceil(getPaint().measureText(this.prefix));
        setPadding(originalLeftPadding + prefixWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prefix.isEmpty()) {
            getPaint().setColor(getCurrentTextColor());
            // Offset by the scroll so the prefix stays put while long text scrolls.
            canvas.drawText(prefix, getScrollX() + originalLeftPadding, getLineBounds(0, null), getPaint());
        }
    }
}
