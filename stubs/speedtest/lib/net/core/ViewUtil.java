/*
 * Stand-in for the outside speed test library's view helpers.
 */
package speedtest.lib.net.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtil {

    /**
     * Sizes the view to the status bar's height, so that what is below it clears the bar.
     */
    public static void fitStatusBar(Activity activity, View view) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.getLayoutParams().height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
        view.requestLayout();
    }

    /**
     * Shrinks the view a little while it is pressed; the click still goes through.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addClickScale(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            float scale = action == MotionEvent.ACTION_DOWN ? 0.9f : 1f;
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(scale);
                v.setScaleY(scale);
            }
            return false;
        });
    }
}
