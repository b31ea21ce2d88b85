/*
 * Opens the shared picture screen asking for write and camera access; it joins up to eight picked
 * photos into one picture of two rows by four columns.
 */
package com.raldator.jigsaweight.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Joins eight photos on a 2x4 grid.
 */
public class JigsawActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, JigsawActivity.class, appId, callback);
    }

    public JigsawActivity() {
        super(STORAGE_CAMERA, 2, 4, JOIN);
    }
}
