// Stand-in for abdularis DownloadButtonProgress (com.github.abdularis.buttonprogress, not served by any registry here): a round button with idle (arrow), indeterminate (turning arc), determinate (progress arc) and finish (tick) states whose click is reported by state.
package com.github.abdularis.buttonprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws an arrow, a quarter arc turning once a second, a progress arc or a tick, according to the
 * state last set, and on each tap tells every added listener idle, finish or cancel; the
 * indeterminate and determinate states both report cancel. The AttributeSet only goes to View, so
 * no XML attributes are read, unlike the library, and the colours and 40dp size are fixed.
 */
public class DownloadButtonProgress extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_INDETERMINATE = 1;
    private static final int STATE_DETERMINATE = 2;
    private static final int STATE_FINISH = 3;

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int MAX_PROGRESS = 100;

    private final List<OnClickListener> clickListeners = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int state = STATE_IDLE;
    private int progress;

    public DownloadButtonProgress(Context context) {
        this(context, null);
    }

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButtonProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(0xFF2196F3);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnClickListener listener : new ArrayList<>(clickListeners)) {
                    if (state == STATE_IDLE) {
                        listener.onIdleButtonClick(v);
                    } else if (state == STATE_FINISH) {
                        listener.onFinishButtonClick(v);
                    } else {
                        listener.onCancelButtonClick(v);
                    }
                }
            }
        });
    }

    public void addOnClickListener(OnClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeOnClickListener(OnClickListener listener) {
        clickListeners.remove(listener);
    }

    public void setIdle() {
        setState(STATE_IDLE);
    }

    public void setIndeterminate() {
        setState(STATE_INDETERMINATE);
    }

    public void setDeterminate() {
        setState(STATE_DETERMINATE);
    }

    public void setFinish() {
        setState(STATE_FINISH);
    }

    /** Progress out of 100; shown while determinate. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    private void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        linePaint.setStrokeWidth(r / 8f);
        canvas.drawCircle(cx, cy, r, fillPaint);
        float inset = r * 0.25f;
        arcBounds.set(cx - r + inset, cy - r + inset, cx + r - inset, cy + r - inset);
        float s = r * 0.35f;
        switch (state) {
            case STATE_IDLE:
                canvas.drawLine(cx, cy - s, cx, cy + s, linePaint);
                canvas.drawLine(cx - s * 0.6f, cy + s * 0.4f, cx, cy + s, linePaint);
                canvas.drawLine(cx + s * 0.6f, cy + s * 0.4f, cx, cy + s, linePaint);
                break;
            case STATE_INDETERMINATE:
                float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
                canvas.drawArc(arcBounds, start, 90f, false, linePaint);
                postInvalidateOnAnimation();
                break;
            case STATE_DETERMINATE:
                canvas.drawArc(arcBounds, -90f, 360f * progress / MAX_PROGRESS, false, linePaint);
                break;
            case STATE_FINISH:
                canvas.drawLine(cx - s, cy, cx - s * 0.3f, cy + s * 0.7f, linePaint);
                canvas.drawLine(cx - s * 0.3f, cy + s * 0.7f, cx + s, cy - s * 0.6f, linePaint);
                break;
        }
    }

    /** Called on a tap, according to the state the button is in. */
    public interface OnClickListener {
        void onIdleButtonClick(View view);

        void onCancelButtonClick(View view);

        void onFinishButtonClick(View view);
    }
}
