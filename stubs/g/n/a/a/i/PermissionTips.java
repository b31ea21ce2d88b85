/*
 * Stand-in for the outside permission SDK (g.n.a.a.i): shows a permission tip.
 */
package g.n.a.a.i;

import android.content.Context;
import android.widget.Toast;

public class PermissionTips {

    public static void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }
}
