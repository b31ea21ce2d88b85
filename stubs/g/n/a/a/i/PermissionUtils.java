/*
 * Stand-in for the outside permission SDK (g.n.a.a.i): asks Android for permissions through the
 * activity's result registry.
 */
package g.n.a.a.i;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionUtils {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet held; granted is true only when all of them are granted.
     */
    public static void requestPermissions(FragmentActivity activity, String channel, int requestCode, String appId,
                                          String[] permissions, PermissionCallback callback) {
        activity.getActivityResultRegistry().register("permissions_" + requestCode,
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> callback.onResult(!result.isEmpty() && !result.containsValue(false))).launch(permissions);
    }
}
