// Stand-in for DragPhotoView (com.wingsofts.dragphotoview, not served by any registry here): an ImageView that follows a finger dragging it down and calls the exit listener when let go past a threshold; otherwise it springs back.
package com.wingsofts.dragphotoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Once a finger has moved more than 8dp down, the view follows it, never rising above its start.
 * If released over 120dp lower, it calls the exit listener and keeps its offset; otherwise it
 * snaps back, and a release without a drag counts as a click. It has no pinch zoom, unlike the
 * library's PhotoView base.
 */
public class DragPhotoView extends AppCompatImageView {

    private static final float EXIT_DISTANCE_DP = 120f;
    private static final float TAP_SLOP_DP = 8f;

    private OnExitListener onExitListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragPhotoView(Context context) {
        super(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float density = getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (dy > TAP_SLOP_DP * density) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationX(event.getRawX() - downX);
                    setTranslationY(Math.max(0f, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && event.getRawY() - downY > EXIT_DISTANCE_DP * density) {
                    if (onExitListener != null) {
                        onExitListener.onExit(this, getTranslationX(), getTranslationY(), getWidth(), getHeight());
                    }
                } else {
                    setTranslationX(0f);
                    setTranslationY(0f);
                    if (!dragging) {
                        performClick();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setTranslationX(0f);
                setTranslationY(0f);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** x and y are the photo's offset when let go, w and h its size. */
    public interface OnExitListener {
        void onExit(DragPhotoView view, float x, float y, float w, float h);
    }
}
