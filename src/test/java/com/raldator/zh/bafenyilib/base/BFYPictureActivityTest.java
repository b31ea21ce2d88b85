/*
 * Drives the picture screens end to end with native graphics, so real pixels can be read. Test
 * photos are built as PNG files in a temporary folder; a screen is opened from a home-screen tile
 * through HomeFragmentTest.openScreen, its picker request is answered with those photos, and every
 * file saved to the Pictures folder is decoded. Each test then checks the sizes and sample pixels
 * of the joined picture or the tiles.
 */
package com.raldator.zh.bafenyilib.base;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.vr9.cv62.tvl.HomeFragmentTest;
import com.vr9.cv62.tvl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BFYPictureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A photo of the given size, its left half one colour and its right half another.
     */
    private Uri photo(int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole photo is filled with left, then the right half is painted from width/2 on; a
        // 90x60 photo is left-coloured for x below 45.
        bitmap.eraseColor(left);
        Paint paint = new Paint();
        paint.setColor(right);
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, paint);
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the tile's screen from the home screen with everything granted, picks the photos and
     * returns the PNG files that it saved, in name order.
     */
    private List<Bitmap> pickAndSave(int tile, Uri... photos) throws IOException {
        // Grants all three permissions that any screen may ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        Activity screen = HomeFragmentTest.openScreen(tile);
        // The picker is the activity that the screen started for a result; answering it feeds the
        // photos to onActivityResult.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The first photo also goes in getData, as with a single pick; with more photos, ClipData
        // holds all of them, the first included, and the screen reads only the ClipData.
        Intent result = new Intent().setData(photos[0]);
        if (photos.length > 1) {
            ClipData clip = ClipData.newRawUri("", photos[0]);
            for (int i = 1; i < photos.length; i++) {
                clip.addItem(new ClipData.Item(photos[i]));
            }
            result.setClipData(clip);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Tile names share a timestamp and differ only in the _i suffix, so for the nine tiles
        // here the name order matches the tile index.
        Arrays.sort(files);
        List<Bitmap> saved = new ArrayList<>();
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                saved.add(BitmapFactory.decodeStream(in));
            }
        }
        return saved;
    }

    @Test
    public void jigsawJoinsPhotosScaledIntoTheirCells() throws IOException {
        // The 120x80 result shows a 2x2 grid of 60x40 cells taken from the first photo: the 120x80
        // green photo is shrunk into cell (60,0), blue lands at (0,40), and the fourth cell stays
        // transparent.
        List<Bitmap> saved = pickAndSave(R.id.iv_bottom_one, photo(60, 40, Color.RED, Color.RED),
                photo(120, 80, Color.GREEN, Color.GREEN), photo(60, 40, Color.BLUE, Color.BLUE));
        assertEquals(1, saved.size());
        Bitmap joined = saved.get(0);
        assertEquals(120, joined.getWidth());
        assertEquals(80, joined.getHeight());
        assertEquals(Color.RED, joined.getPixel(10, 10));
        assertEquals(Color.GREEN, joined.getPixel(110, 30));
        assertEquals(Color.BLUE, joined.getPixel(10, 50));
        assertEquals(Color.TRANSPARENT, joined.getPixel(70, 50));
    }

    @Test
    public void imageCuttingCutsThePhotoIntoItsGrid() throws IOException {
        // Cutting 90x60 on 3x3 gives 30x20 tiles; tile 3 is the left column of the middle row
        // (red), and tile 5 starts at x=60, in the blue half.
        List<Bitmap> pieces = pickAndSave(R.id.iv_bottom_nine, photo(90, 60, Color.RED, Color.BLUE));
        assertEquals(9, pieces.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(30, pieces.get(i).getWidth());
            assertEquals(20, pieces.get(i).getHeight());
        }
        assertEquals(Color.RED, pieces.get(3).getPixel(15, 10));
        assertEquals(Color.BLUE, pieces.get(5).getPixel(15, 10));
    }

    @Test
    public void fruitCuttingMasksWithItsShapeBeforeCutting() throws IOException {
        // On a 90x90 photo the circle has radius 45 about (45,45): tile 0's pixel (0,0) and tile
        // 8's (29,29), which is (89,89), lie outside, while tile 1's (15,2), which is (45,2), lies
        // 43 from the centre, inside.
        List<Bitmap> pieces = pickAndSave(R.id.iv_bottom_eight, photo(90, 90, Color.RED, Color.RED));
        assertEquals(9, pieces.size());
        assertEquals(Color.TRANSPARENT, pieces.get(0).getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, pieces.get(8).getPixel(29, 29));
        assertEquals(Color.RED, pieces.get(4).getPixel(15, 15));
        assertEquals(Color.RED, pieces.get(1).getPixel(15, 2));
    }
}
