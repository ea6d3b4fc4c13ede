/*
 * Finds the RecyclerView with id requests in the activity's view tree and stores it in
 * requestList, and unbind clears that field again. The one-argument constructor searches from the
 * window's decor view, so setContentView must already have run.
 */
package com.alvinor.privato.more;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvinor.privato.R;

public class RequestsActivity_ViewBinding implements Unbinder {
    private RequestsActivity target;

    @UiThread
    public RequestsActivity_ViewBinding(RequestsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RequestsActivity_ViewBinding(RequestsActivity target, View source) {
        this.target = target;
        target.requestList = Utils.findRequiredViewAsType(source, R.id.requests, "field 'requestList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RequestsActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.requestList = null;
    }
}
