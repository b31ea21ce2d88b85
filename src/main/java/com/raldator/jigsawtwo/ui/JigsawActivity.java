/*
 * Opens the shared picture screen asking for write and camera access; it joins up to two picked
 * photos into one picture of one row by two columns.
 */
package com.raldator.jigsawtwo.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Joins two photos side by side (1x2).
 */
public class JigsawActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, JigsawActivity.class, appId, callback);
    }

    public JigsawActivity() {
        super(STORAGE_CAMERA, 1, 2, JOIN);
    }
}
