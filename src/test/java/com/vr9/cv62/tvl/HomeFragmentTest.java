/*
 * Robolectric tests of the home screen MainActivity: its tiles are shown and shrink while pressed,
 * each tile starts one screen, quick repeat taps are dropped, and refused permissions end in a
 * toast tip. openScreen builds a new home screen in the static home controller, taps a tile,
 * checks the started intent against SCREENS at that tile's index in TILES, and builds the started
 * screen from that intent. denialTip builds on openScreen: it sets which permissions are held,
 * optionally destroys the home screen through homeGoneBeforeAnswer, answers the screen's last
 * permission request with the real grant states, and returns the newest toast text.
 */
package com.vr9.cv62.tvl;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * TILES and SCREENS are paired by index, so both must keep the same order and length:
     * TILES[5], iv_bottom_five, must start SCREENS.get(5), the jigsawthree JigsawActivity.
     */
    static final int[] TILES = {R.id.iv_tab_one, R.id.iv_bottom_one, R.id.iv_bottom_two, R.id.iv_bottom_three,
            R.id.iv_bottom_four, R.id.iv_bottom_five, R.id.iv_bottom_six, R.id.iv_bottom_seven, R.id.iv_bottom_eight,
            R.id.iv_bottom_nine, R.id.iv_bottom_ten};
    static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
            com.raldator.jigsawtwo.ui.JigsawActivity.class, com.raldator.jigsawfour.ui.JigsawActivity.class,
            com.raldator.jigsawsix.ui.JigsawActivity.class, com.raldator.jigsaweight.ui.JigsawActivity.class,
            com.raldator.jigsawnine.ui.JigsawActivity.class, com.raldator.jigsawthree.ui.JigsawActivity.class,
            com.raldator.irregularcutting.ui.IrregularCuttingActivity.class,
            com.raldator.imagecuttingfour.ui.ImageCuttingFourActivity.class,
            com.raldator.fruitcutting.ui.FruitCuttingActivity.class,
            com.raldator.imagecutting.ui.ImageCuttingActivity.class,
            com.raldator.animalcutting.ui.AnimalCuttingActivity.class);
    /**
     * Shared prefix of every denial toast; the tests append a suffix that depends on which
     * permissions stayed denied.
     */
    private static final String TIP = "请到设置-应用-权限管理中开启";
    /**
     * Static so denialTip can pause, stop and destroy the home screen that the latest openScreen
     * call built; each call replaces it.
     */
    private static ActivityController<MainActivity> home;
    /**
     * JUnit makes a new instance for each test, so this flag only affects the test that sets it.
     */
    private boolean homeGoneBeforeAnswer;

    /**
     * Taps the tile on a new home screen and builds the screen that it started.
     */
    public static Activity openScreen(int tile) {
        // A new home screen per call keeps intents queued by earlier taps out of
        // getNextStartedActivity.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(tile).performClick();
        // If the tap started nothing, started is null and the next line fails with a
        // NullPointerException.
        Intent started = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> expected = SCREENS.get(indexOf(tile));
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the screen whatever extras the home screen put
        // in; idle then runs work posted to the main looper, such as a permission request or
        // picker start.
        Activity screen = Robolectric.buildActivity(expected, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * There is no bound: a tile missing from TILES runs i past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int indexOf(int tile) {
        for (int i = 0; ; i++) {
            if (TILES[i] == tile) return i;
        }
    }

    @Test
    public void launcherShowsHomeScreenWithItsTiles() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A positive height shows the view was sized at setup; 0, MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) would fail.
        assertTrue(main.findViewById(R.id.iv_screen).getLayoutParams().height > 0);
        for (int tile : TILES) {
            View view = main.findViewById(tile);
            assertTrue(view.isShown());
            // A press at (1, 1) must scale the tile to 0.9 and a cancel back to 1; the 0.001 delta
            // absorbs float error.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(0.9f, view.getScaleX(), 0.001f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
            assertEquals(1f, view.getScaleX(), 0.001f);
        }
    }

    @Test
    public void eachTileOpensItsScreenWhichGoesOnOnceGranted() {
        // With all three permissions held, each screen skips the prompt and starts the content
        // picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        for (int tile : TILES) {
            Activity screen = openScreen(tile);
            assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        }
    }

    @Test
    public void secondQuickTapIsDropped() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View tile = main.findViewById(R.id.iv_bottom_eight);
        tile.performClick();
        // ButterKnife's own debounce lets clicks through again once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        tile.performClick();
        // Two taps queued only one start, so the second tap was dropped by a time check that the
        // idle above did not reset.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Advancing the clock one second passes that window, so the third tap starts a screen
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tile.performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the tile's screen with only the given permissions held, denies the rest and returns the tip.
     */
    private String denialTip(int tile, String... granted) {
        // Denying all three first stops grants from an earlier call in the same test carrying
        // over; with only WRITE passed, READ and CAMERA stay denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Activity screen = openScreen(tile);
        // Mimics the system destroying the home screen while the new screen waits for the
        // permission answer.
        if (homeGoneBeforeAnswer) home.pause().stop().destroy();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Each requested permission is answered with its real state, so with only WRITE held the
        // results are GRANTED for it and DENIED (-1) for the others.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = screen.checkSelfPermission(request.requestedPermissions[i]);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest start is still the permission request: the picker did not open.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void denialShowsTheTipForWhatIsMissing() {
        assertEquals(TIP + "相机权限", denialTip(R.id.iv_tab_one, WRITE_EXTERNAL_STORAGE));
        assertEquals(TIP + "存储相机权限", denialTip(R.id.iv_bottom_five));
        assertEquals(TIP + "存储权限", denialTip(R.id.iv_bottom_eight));
        // Each of these tiles is checked with nothing held, with only CAMERA missing and with only
        // READ missing, so all three suffixes come from one tile.
        for (int tile : new int[]{R.id.iv_bottom_seven, R.id.iv_bottom_nine}) {
            assertEquals(TIP + "存储相机权限", denialTip(tile));
            assertEquals(TIP + "相机权限", denialTip(tile, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE));
            assertEquals(TIP + "存储权限", denialTip(tile, WRITE_EXTERNAL_STORAGE, CAMERA));
        }
    }

    @Test
    public void denialAfterTheSystemDestroyedTheHomeScreenStillShowsTheTip() {
        // Set before both calls, so each denialTip destroys its home screen before answering.
        homeGoneBeforeAnswer = true;
        assertEquals(TIP + "相机权限", denialTip(R.id.iv_tab_one, WRITE_EXTERNAL_STORAGE));
        assertEquals(TIP + "存储权限", denialTip(R.id.iv_bottom_seven, WRITE_EXTERNAL_STORAGE, CAMERA));
    }
}
