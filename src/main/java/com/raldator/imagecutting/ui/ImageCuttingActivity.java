/*
 * Opens the shared picture screen asking for write, read and camera access; it cuts one picked
 * photo, unmasked, into nine equal tiles.
 */
package com.raldator.imagecutting.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Cuts one photo into 3x3 pieces.
 */
public class ImageCuttingActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, ImageCuttingActivity.class, appId, callback);
    }

    public ImageCuttingActivity() {
        super(STORAGE_READ_CAMERA, 3, 3, GRID);
    }
}
