/*
 * Draws three grey circles side by side, each with a radius that swings between 0.2 and 1.0 of
 * full size, a third of a cycle behind its left neighbour. A repeating 900 ms animator feeds a
 * phase from 0 to 1 and redraws the view on every frame.
 */
package com.raldator.wifi_speed_module.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three circles that zoom in and out one after another while a phase is loading.
 */
public class WIFISpeedModuleCircularZoomLoadingAnim extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public WIFISpeedModuleCircularZoomLoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * Starts the zoom.
     */
    public void startAnim() {
        animator.start();
    }

    /**
     * Stops the zoom.
     */
    public void stopAnim() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each circle gets a third of the width; the radius is half the smaller of that slice and
        // the height, so a full-size circle fits its slice.
        float step = getWidth() / 3f, radius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            // Example: at phase 0.25 the first circle has sin(π/2) = 1, giving zoom 1.0, while the
            // second has sin(-π/6) = -0.5, giving zoom 0.4.
            float zoom = (float) (0.6 + 0.4 * Math.sin(2 * Math.PI * (phase - i / 3f)));
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius * zoom, paint);
        }
    }
}
