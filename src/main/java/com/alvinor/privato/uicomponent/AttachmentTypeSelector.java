package com.alvinor.privato.uicomponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvinor.privato.R;

/**
 * Popup above the chat's attach button offering the six attachment kinds. A tap closes it and
 * reports the kind's code: 1 gallery image, 2 gallery video, 3 audio, 4 contact, 5 camera,
 * 6 location.
 */
public class AttachmentTypeSelector extends PopupWindow {

    public interface AttachmentClickedListener {
        void onClick(int type);
    }

    private final AttachmentClickedListener listener;

    public AttachmentTypeSelector(Context context, AttachmentClickedListener listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_type_selector, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bind(view, R.id.attach_gallery, 1);
        bind(view, R.id.attach_video, 2);
        bind(view, R.id.attach_audio, 3);
        bind(view, R.id.attach_contact, 4);
        bind(view, R.id.attach_camera, 5);
        bind(view, R.id.attach_location, 6);
    }

    private void bind(View root, int id, final int type) {
        root.findViewById(id).setOnClickListener(v -> {
            dismiss();
            listener.onClick(type);
        });
    }

    /**
     * Shows the popup with its bottom edge on the anchor's top edge.
     */
    public void show(Activity activity, View anchor) {
        View root = activity.getWindow().getDecorView();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(root, Gravity.BOTTOM | Gravity.START, 0, root.getHeight() - location[1]);
    }
}
