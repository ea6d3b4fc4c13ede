package com.alvinor.privato.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alvinor.privato.R;

/**
 * Round badge with a count, such as a chat's unread messages. It is hidden while the count is 0.
 */
public class MaterialBadge extends AppCompatTextView {

    public MaterialBadge(Context context) {
        super(context);
        init();
    }

    public MaterialBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A background set in the layout is kept; otherwise the badge is a pill of the accent
        // colour, at least 22dp round.
        if (getBackground() == null) {
            float density = getResources().getDisplayMetrics().density;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(11 * density);
            background.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            setBackground(background);
            setTextColor(Color.WHITE);
            setMinWidth((int) (22 * density));
            setMinHeight((int) (22 * density));
            setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        }
        setGravity(Gravity.CENTER);
    }

    public void setBadgeCount(int count) {
        if (count > 0) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else {
            setText("");
            setVisibility(GONE);
        }
    }
}
