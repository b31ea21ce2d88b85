/*
 * Base for fragments: onCreateView inflates the layout from getLayoutId, binds ButterKnife fields,
 * then calls finishCreateView before returning the view, so bound views are ready in that hook.
 * The helpers hand views to ViewUtil for status-bar fitting and press scaling.
 */
package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import speedtest.lib.net.core.ViewUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Taps closer together than this, in ms, count as one.
     */
    private static final long FAST_CLICK_DELAY = 500;
    private long lastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        finishCreateView(savedInstanceState);
        return view;
    }

    public abstract int getLayoutId();

    public abstract void finishCreateView(Bundle state);

    public void setStatusHeight(View view) {
        ViewUtil.fitStatusBar(requireActivity(), view);
    }

    public void addScaleTouch2(View view) {
        ViewUtil.addClickScale(view);
    }

    /**
     * True for a tap within FAST_CLICK_DELAY of the last one let through.
     */
    public boolean isFastClick() {
        // elapsedRealtime is used because it doesn't jump when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        // A stored time of 0 means no tap yet, so the first tap passes. Example: taps at 1000 and
        // 1300 ms make the second one fast and keep 1000 stored, so a third tap at 1600 passes.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
