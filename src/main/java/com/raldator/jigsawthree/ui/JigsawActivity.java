/*
 * Opens the shared picture screen asking for write and camera access; it joins up to three picked
 * photos into one picture of one row by three columns.
 */
package com.raldator.jigsawthree.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Joins three photos in a row (1x3).
 */
public class JigsawActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, JigsawActivity.class, appId, callback);
    }

    public JigsawActivity() {
        super(STORAGE_CAMERA, 1, 3, JOIN);
    }
}
