/*
 * Drives CameraActivity with Robolectric's shadow camera on a 400x700 px screen (mdpi, so one dp
 * is one pixel). start launches the activity with a save path in a temporary folder,
 * surfaceChanged reports a surface size that begins camera set-up on CameraInitThread, and waitFor
 * pumps the main looper until that set-up posts back. The tests cover the choice of preview and
 * picture sizes, tap to focus with its coloured marker, the shutter, and saving the cut photo as
 * the activity's result.
 */
package com.tormedex.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.kxs.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class CameraActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The save path lies in the rule's folder, which is removed after each test.
     */
    private CameraActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(CropExtras.EXTRA_SAVE_PATH, new File(tmp.getRoot(), "photo.jpg").getPath());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The host reports the surface's size, which starts CameraInitThread. */
    private static void surfaceChanged(CameraActivity a, int w, int h) {
        ((ShadowSurfaceView) Shadow.extract(a.surfaceView)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, w, h);
    }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds. On timeout it returns quietly, and the
     * next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String size(Camera.Size s) {
        return s.width + "x" + s.height;
    }

    /**
     * Pixel (1,1) of the focus marker's bitmap carries its colour: green after a successful focus,
     * red after a failed one.
     */
    private static int focusColour(CameraActivity a) {
        return ((BitmapDrawable) a.focusView.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void previewsFocusesAndSavesThePhotoCutToTheFrame() throws Exception {
        CameraActivity a = start();
        ShadowCamera camera = shadowOf(a.camera);
        // The surface reports its own laid-out size, as a real host would.
        surfaceChanged(a, a.surfaceView.getWidth(), a.surfaceView.getHeight());
        waitFor(() -> a.previewing);
        assertTrue(camera.isPreviewing());
        // No size of the shadow camera has the surface's ratio: the height nearest its width wins.
        Camera.Parameters p = a.camera.getParameters();
        assertEquals("640x480 800x600", size(p.getPreviewSize()) + " " + size(p.getPictureSize()));

        // A tap on the surface asks for autofocus; the test then answers the callback itself,
        // first with success.
        a.surfaceView.performClick();
        assertTrue(camera.hasRequestedAutoFocus());
        camera.invokeAutoFocusCallback(true, a.camera);
        assertEquals(View.VISIBLE, a.focusView.getVisibility());
        assertTrue(Color.green(focusColour(a)) > Color.red(focusColour(a)));
        // Advancing the clock one second runs the delayed hide of the marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.focusView.getVisibility());
        a.surfaceView.performClick();
        camera.invokeAutoFocusCallback(false, a.camera);
        assertTrue(Color.red(focusColour(a)) > Color.green(focusColour(a)));

        // The shadow camera hands an empty picture: nothing is saved, the camera shoots again.
        a.findViewById(R.id.camera_shutter).performClick();
        // After the empty picture, the capturing flag is cleared, the preview restarts and the
        // activity stays open.
        assertFalse(a.capturing);
        assertTrue(camera.isPreviewing());
        assertFalse(a.isFinishing());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The capture callback is called directly with a real 640x480 JPEG, since the shadow
        // camera only hands empty data.
        new PhotoCaptureCallback(a).onPictureTaken(jpeg.toByteArray(), a.camera);
        assertEquals(View.VISIBLE, a.photoLayout.getVisibility());
        // Cutting and saving run in the background, so the looper is pumped until the activity
        // finishes with its result.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra(CropExtras.EXTRA_OUTPUT));
        // The 240px frame less its 2px border on each side.
        assertEquals(236, saved.getWidth());
        assertEquals(236, saved.getHeight());
        // The cut photo shows in the frame's place, unstretched.
        assertEquals(a.frameView.getLeft() + "," + a.frameView.getTop() + " " + a.frameView.getWidth(), a.photoView.getLeft() + "," + a.photoView.getTop() + " " + a.photoView.getWidth());
    }

    @Test
    public void choosesSizesOfTheSurfaceRatioWithAMatchingPictureSize() throws Exception {
        CameraActivity a = start();
        Camera.Parameters p = a.camera.getParameters();
        // The parameters changed below are the ones the activity reads, so the flattened defaults
        // are restored in finally for later tests.
        String defaults = p.flatten();
        try {
            p.set("preview-size-values", "960x720,1280x768,1920x1080");
            p.set("picture-size-values", "1600x1200,1920x1080,3840x2160");
            // With JPEG as the only picture format offered, the chosen picture format must be
            // JPEG.
            p.set("preview-format-values", "yuv420sp");
            p.set("picture-format-values", "jpeg");
            // A 720x1280 surface has a 9:16 ratio, which matches the 16:9 sizes: 720/1280 =
            // 1080/1920 = 0.5625.
            surfaceChanged(a, 720, 1280);
            waitFor(() -> a.previewing);
            // 960x720 is not 16:9, 1280x768 has no picture size of its ratio; the picture is the
            // largest 16:9 one.
            assertEquals("1920x1080 3840x2160", size(a.previewSize) + " " + size(a.pictureSize));
            assertEquals(ImageFormat.JPEG, p.getPictureFormat());

            // The 16:9 preview size now has no 16:9 picture size, so set-up fails. A toast is
            // shown and the preview does not start.
            p.set("preview-size-values", "1280x720");
            p.set("picture-size-values", "1600x1200");
            surfaceChanged(a, 720, 1280);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("相机初始化失败,请选择其他方式设置头像", ShadowToast.getTextOfLatestToast());
            assertFalse(a.previewing);
        } finally {
            p.unflatten(defaults);
        }
    }
}
