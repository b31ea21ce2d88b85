package com.raldator.fruitcutting.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Masks one photo with a round fruit shape, then cuts it into 3x3 pieces.
 */
public class FruitCuttingActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, FruitCuttingActivity.class, appId, callback);
    }

    public FruitCuttingActivity() {
        // Rows come first, then columns; CIRCLE masks the photo with an oval filling its bounds
        // before the nine cuts.
        super(STORAGE_READ, 3, 3, CIRCLE);
    }
}
