// Stand-in for chibde LineBarVisualizer (com.chibde.visualizer, not served by any registry here): a View that draws vertical bars from android.media.audiofx.Visualizer's waveform of one audio session; draws nothing when the Visualizer can't be created.
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class LineBarVisualizer extends View {

    private static final int BARS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] waveform;

    public LineBarVisualizer(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public LineBarVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void setPlayer(int audioSessionId) {
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                    waveform = bytes;
                    postInvalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            release();
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        waveform = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] bytes = waveform;
        if (bytes == null || bytes.length == 0) {
            return;
        }
        float slot = getWidth() / (float) BARS;
        paint.setStrokeWidth(slot * 0.6f);
        float middle = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // Waveform samples are unsigned 8-bit with silence at 128.
            int sample = (bytes[i * bytes.length / BARS] & 0xff) - 128;
            float half = Math.abs(sample) / 128f * middle;
            float x = slot * i + slot / 2f;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
