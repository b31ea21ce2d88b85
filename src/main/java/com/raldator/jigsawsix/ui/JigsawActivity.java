/*
 * Opens the shared picture screen asking for write and camera access; it joins up to six picked
 * photos into one picture of two rows by three columns.
 */
package com.raldator.jigsawsix.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Joins six photos on a 2x3 grid.
 */
public class JigsawActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, JigsawActivity.class, appId, callback);
    }

    public JigsawActivity() {
        super(STORAGE_CAMERA, 2, 3, JOIN);
    }
}
