/*
 * The parent's dashboard, drawn with its value arc in orange (255, 152, 0) over the grey track.
 */
package com.raldator.wifi_speed_module.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The dashboard with an orange value arc.
 */
public class WIFISpeedModuleDashboardView2 extends WIFISpeedModuleDashboardView {

    public WIFISpeedModuleDashboardView2(Context context, AttributeSet attrs) {
        super(context, attrs, Color.rgb(255, 152, 0));
    }
}
