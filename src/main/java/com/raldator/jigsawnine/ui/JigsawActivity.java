/*
 * Opens the shared picture screen asking for write and camera access; it joins up to nine picked
 * photos into one picture of three rows by three columns.
 */
package com.raldator.jigsawnine.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Joins nine photos on a 3x3 grid.
 */
public class JigsawActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, JigsawActivity.class, appId, callback);
    }

    public JigsawActivity() {
        super(STORAGE_CAMERA, 3, 3, JOIN);
    }
}
