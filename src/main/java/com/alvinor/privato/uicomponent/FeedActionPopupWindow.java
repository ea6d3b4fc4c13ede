package com.alvinor.privato.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvinor.privato.R;
import com.alvinor.privato.model.network.response.posts.Posts;

/**
 * Menu of actions on one of the user's own posts. A tap closes it and hands the action's number
 * and the same Posts back to the listener; 1 is Delete.
 */
public class FeedActionPopupWindow extends PopupWindow {

    public interface FeedActionListener {
        void onClick(int pos, Posts posts);
    }

    public FeedActionPopupWindow(Context context, FeedActionListener feedActionListener, Posts posts) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_feed_actions, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.feed_action_delete).setOnClickListener(v -> {
            dismiss();
            feedActionListener.onClick(1, posts);
        });
    }
}
