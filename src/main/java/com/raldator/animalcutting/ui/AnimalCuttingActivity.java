package com.raldator.animalcutting.ui;

import android.content.Context;

import com.raldator.zh.bafenyilib.base.BFYPictureActivity;

/**
 * Masks one photo with a diamond animal shape, then cuts it into 3x3 pieces.
 */
public class AnimalCuttingActivity extends BFYPictureActivity {

    public static void startActivity(Context context, String appId, PermissionCallback callback) {
        start(context, AnimalCuttingActivity.class, appId, callback);
    }

    public AnimalCuttingActivity() {
        // Rows come first, then columns; DIAMOND masks the photo before it is cut into nine
        // pieces.
        super(STORAGE_READ, 3, 3, DIAMOND);
    }
}
