package com.raldator.zh.bafenyilib.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

/**
 * Base of the modules' screens: the layout from getBaseLayout(), then initBaseView and initAnylayerShow.
 */
public abstract class BFYBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any subclass hook, so PreferenceUtil.put works from each of them.
        PreferenceUtil.init(getApplicationContext());
        // This is called before setContentView, so the layout's views do not exist yet.
        onPrepareCreate();
        setContentView(getBaseLayout());
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    public abstract void onPrepareCreate();

    /**
     * The screens have no swipe-back gesture, so there is nothing to turn on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
    }
}
