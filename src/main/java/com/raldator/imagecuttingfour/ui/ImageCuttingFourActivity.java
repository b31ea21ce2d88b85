/*
 * Opens the shared picture screen asking for write, read and camera access; it cuts one picked
 * photo, unmasked, into four tiles, two rows by two columns.
 */
package com.raldator.imagecuttingfour.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Cuts one photo into 2x2 pieces.
 */
public class ImageCuttingFourActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, ImageCuttingFourActivity.class, appId, callback);
    }

    public ImageCuttingFourActivity() {
        super(STORAGE_READ_CAMERA, 2, 2, GRID);
    }
}
