/*
 * The parent's dashboard, drawn with its value arc in blue (33, 150, 243) over the grey track.
 */
package com.raldator.wifi_speed_module.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The dashboard with a blue value arc.
 */
public class WIFISpeedModuleDashboardViewBlue extends WIFISpeedModuleDashboardView {

    public WIFISpeedModuleDashboardViewBlue(Context context, AttributeSet attrs) {
        super(context, attrs, Color.rgb(33, 150, 243));
    }
}
