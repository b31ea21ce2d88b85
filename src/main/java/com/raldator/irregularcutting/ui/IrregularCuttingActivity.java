package com.raldator.irregularcutting.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Masks one photo with an irregular polygon, then cuts it into 3x3 pieces.
 */
public class IrregularCuttingActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, IrregularCuttingActivity.class, appId, callback);
    }

    public IrregularCuttingActivity() {
        // POLYGON masks with the five corners in POLYGON_POINTS before the photo is cut into nine.
        super(STORAGE_READ, 3, 3, POLYGON);
    }
}
