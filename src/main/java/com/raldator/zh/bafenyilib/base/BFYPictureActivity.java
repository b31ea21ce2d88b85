/*
 * Each subclass fixes four things in its constructor: the permissions to request, the grid's rows
 * and columns, and the work mode. start() stores the caller's callback and id in static fields
 * before launching, and initBaseView reads them back, so start() must run before the screen is
 * created. After onSuccess, pick() opens the system picker, and onActivityResult decodes the
 * returned photos, builds one picture with join() or mask(), shows it, and saves either the whole
 * picture or its rows*cols tiles under one timestamp name.
 */
package com.raldator.zh.bafenyilib.base;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vr9.cv62.tvl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture screens' shared body. A screen first hands its permission list to the callback
 * that started it, and only on onSuccess() lets the user pick photos. It then joins them on its
 * grid, or cuts one photo into its grid, masked first with its shape, shows the result and saves
 * it as PNG files in the public Pictures folder.
 */
public abstract class BFYPictureActivity extends BFYBaseActivity {

    public interface GrantCallback {
        void onSuccess();
    }

    /**
     * Gets the screen itself, a channel string from resources, the stored appId and the screen's
     * permission list; the picker opens only if it calls grantCallback.onSuccess.
     */
    public interface PermissionCallback {
        void onPermission(FragmentActivity activity, String channel, String appId, String[] permissionList, GrantCallback grantCallback);
    }

    /**
     * Permission sets that a subclass passes to the constructor; they go unchanged to the
     * PermissionCallback.
     */
    protected static final String[] STORAGE_CAMERA = {WRITE_EXTERNAL_STORAGE, CAMERA};
    protected static final String[] STORAGE_READ_CAMERA = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA};
    protected static final String[] STORAGE_READ = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    /**
     * What a screen does: join the photos, or cut one photo, as it is or masked with a shape.
     */
    protected static final int JOIN = 0, GRID = 1, POLYGON = 2, CIRCLE = 3, DIAMOND = 4;
    /**
     * The masks' corners, as fractions of the photo's width and height.
     */
    private static final float[] POLYGON_POINTS = {.1f, .1f, .9f, 0, 1, .6f, .5f, 1, 0, .8f};
    /**
     * The diamond's corners are the edge midpoints: on a 90x90 photo they are (45,0), (90,45),
     * (45,90) and (0,45).
     */
    private static final float[] DIAMOND_POINTS = {.5f, 0, 1, .5f, .5f, 1, 0, .5f};
    /**
     * Request code checked in onActivityResult, so results of other requests are ignored.
     */
    private static final int PICK = 1;

    /**
     * The callback kept for the screen that start() opens.
     */
    private static PermissionCallback permissionCallback;
    private static String appId;

    private final String[] permissions;
    private final int rows, cols, work;
    private ImageView resultImage;

    protected BFYPictureActivity(String[] permissions, int rows, int cols, int work) {
        this.permissions = permissions;
        this.rows = rows;
        this.cols = cols;
        this.work = work;
    }

    /**
     * Each call overwrites both static fields, so the latest start() decides the callback and id
     * of the next screen created.
     */
    protected static void start(Context context, Class<? extends BFYPictureActivity> screen, String id, PermissionCallback callback) {
        permissionCallback = callback;
        appId = id;
        context.startActivity(new Intent(context, screen));
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_picture;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        resultImage = findViewById(R.id.iv_result);
        // pick is handed over as the GrantCallback, so nothing happens until the callback grants.
        permissionCallback.onPermission(this, getString(R.string.picture_channel), appId, permissions, this::pick);
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }

    private void pick() {
        // Multiple selection is offered only to JOIN screens; cutting screens work on one photo.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, work == JOIN), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without showing or saving anything.
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            List<Bitmap> photos = new ArrayList<>();
            ClipData clip = data.getClipData();
            // A single pick arrives in getData with no ClipData; several arrive in ClipData, whose
            // items are all decoded in order.
            if (clip == null) {
                photos.add(decode(data.getData()));
            } else {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    photos.add(decode(clip.getItemAt(i).getUri()));
                }
            }
            Bitmap picture = work == JOIN ? join(photos) : mask(photos.get(0));
            resultImage.setImageBitmap(picture);
            // One millisecond timestamp per pick ties the tiles together as name_0 to
            // name_(rows*cols-1).
            String name = String.valueOf(System.currentTimeMillis());
            if (work == JOIN) {
                save(picture, name);
            } else {
                // Example: a 90x60 picture on 3x3 gives 30x20 tiles; tile 5 starts at (5%3*30,
                // 5/3*20) = (60, 20). Integer division leaves any remainder pixels at the right
                // and bottom out of every tile.
                int width = picture.getWidth() / cols, height = picture.getHeight() / rows;
                for (int i = 0; i < rows * cols; i++) {
                    save(Bitmap.createBitmap(picture, i % cols * width, i / cols * height, width, height), name + "_" + i);
                }
            }
        } catch (IOException e) {
            // An IOException from any decode or save lands here; tiles saved before the failure
            // stay on disk.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Each photo scaled into its cell, row by row, in cells the size of the first photo.
     */
    private Bitmap join(List<Bitmap> photos) {
        // Cells take the first photo's size; other photos are stretched or shrunk into them, so a
        // 120x80 photo goes into a 60x40 cell when a 60x40 photo comes first.
        int width = photos.get(0).getWidth(), height = photos.get(0).getHeight();
        Bitmap picture = Bitmap.createBitmap(width * cols, height * rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // Photos beyond rows*cols are skipped, and cells with no photo stay transparent.
        for (int i = 0; i < Math.min(photos.size(), rows * cols); i++) {
            // Photo i sits at column i%cols and row i/cols; with two columns, photo 2 starts at
            // (0, height).
            int left = i % cols * width, top = i / cols * height;
            canvas.drawBitmap(photos.get(i), null, new Rect(left, top, left + width, top + height), null);
        }
        return picture;
    }

    /**
     * The photo inside the screen's shape, transparent outside it.
     */
    private Bitmap mask(Bitmap photo) {
        // GRID returns the photo itself, unmasked.
        if (work == GRID) {
            return photo;
        }
        int width = photo.getWidth(), height = photo.getHeight();
        Path path = new Path();
        if (work == CIRCLE) {
            // The oval fills the photo's bounds, so a non-square photo gets an ellipse.
            path.addOval(0, 0, width, height, Path.Direction.CW);
        } else {
            // Any mode other than CIRCLE and DIAMOND that reaches here takes the polygon points.
            float[] points = work == DIAMOND ? DIAMOND_POINTS : POLYGON_POINTS;
            // Points are x,y pairs scaled by width and height; close() joins the last corner back
            // to the first.
            path.moveTo(points[0] * width, points[1] * height);
            for (int i = 2; i < points.length; i += 2) {
                path.lineTo(points[i] * width, points[i + 1] * height);
            }
            path.close();
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The clip is set before drawing, so pixels outside the path are never drawn and stay
        // transparent in the new ARGB_8888 bitmap.
        canvas.clipPath(path);
        canvas.drawBitmap(photo, 0, 0, null);
        return picture;
    }

    private void save(Bitmap bitmap, String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists; if it can't be made,
        // FileOutputStream throws and the caller shows the toast.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG keeps the transparent outside of a mask; it is lossless, so the quality of 100
            // has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
