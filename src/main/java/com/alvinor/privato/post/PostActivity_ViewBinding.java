/*
 * Looks up the eight views PostActivity uses by resource id and stores each one in its matching
 * field; unbind sets them all back to null. findRequiredViewAsType fails when a view is missing or
 * has the wrong type, and the field name it is given is used to describe that failure. The
 * activity's layout must therefore define every one of these ids with the listed widget types
 * before binding runs.
 */
package com.alvinor.privato.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alvinor.privato.R;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostActivity_ViewBinding implements Unbinder {
    private PostActivity target;

    @UiThread
    public PostActivity_ViewBinding(PostActivity target) {
        // Searches from the window's decor view, so the activity must have called setContentView
        // with its layout before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostActivity_ViewBinding(PostActivity target, View source) {
        this.target = target;
        // The order of these lookups doesn't matter, but all eight must succeed. One missing id
        // stops the binding before the remaining fields are set.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.postButton = Utils.findRequiredViewAsType(source, R.id.post, "field 'postButton'", FloatingActionButton.class);
        target.postText = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'postText'", EditText.class);
        target.myProfileImage = Utils.findRequiredViewAsType(source, R.id.me, "field 'myProfileImage'", CircleImageView.class);
        target.selfName = Utils.findRequiredViewAsType(source, R.id.self_name, "field 'selfName'", TextView.class);
        target.previewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'previewImage'", RoundedImageView.class);
        // The attachVideo field is bound to the view with id attach, while attachImage uses
        // attach_image.
        target.attachVideo = Utils.findRequiredViewAsType(source, R.id.attach, "field 'attachVideo'", ImageButton.class);
        target.attachImage = Utils.findRequiredViewAsType(source, R.id.attach_image, "field 'attachImage'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostActivity target = this.target;
        // Calling unbind a second time throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.postButton = null;
        target.postText = null;
        target.myProfileImage = null;
        target.selfName = null;
        target.previewImage = null;
        target.attachVideo = null;
        target.attachImage = null;
    }
}
