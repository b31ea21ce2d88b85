/*
 * Draws a grey track arc and, over it, a coloured arc for the current value, both inset by the
 * stroke width, which is a twelfth of the view's smaller side. Both arcs start at 150 degrees,
 * clockwise from three o'clock; the value arc's sweep comes from speedToAngle and is capped at the
 * track's 240. Subclasses choose only the value colour, through the package-private constructor.
 */
package com.raldator.wifi_speed_module.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.raldator.wifi_speed_module.ui.WIFISpeedModuleActivity;

/**
 * A 240-degree scale from lower left to lower right, with an arc up to the value (350 to 950) at
 * the angle that the pointer gets from WIFISpeedModuleActivity.speedToAngle.
 */
public class WIFISpeedModuleDashboardView extends View {

    private static final float START_ANGLE = 150, SWEEP_ANGLE = 240;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private int creditValue = 350;

    public WIFISpeedModuleDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, Color.rgb(76, 175, 80));
    }

    WIFISpeedModuleDashboardView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        this.color = color;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCreditValue(int creditValue) {
        this.creditValue = creditValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by a full stroke keeps the thick line inside the view's bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(color);
        // Example: 650 maps to 144 degrees, so the green arc ends at 294 degrees; any value
        // mapping past 240 draws over the whole track.
        float sweep = Math.min(SWEEP_ANGLE, WIFISpeedModuleActivity.speedToAngle(null, creditValue));
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, START_ANGLE, sweep, false, paint);
    }
}
