/*
 * Checks CropImageActivity and its CropBoxController on a 400x700 px screen. picture writes a PNG
 * that is half red and half blue, start opens the screen on it with an aspect ratio and a save
 * path and runs the main looper so loading completes, and drag sends down, move and up events to
 * the image view. The tests check how the image is scaled and placed, where the crop box starts,
 * how drags move or resize the box within limits, the saved result, and the failure on a file that
 * is not an image.
 */
package com.tormedex.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class CropImageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A w x h PNG, its left half red and its right half blue. */
    private String picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The blue half starts at w / 2: for a width of 1600, from x 800 to the right edge.
        canvas.drawRect(w / 2, 0, w, h, blue);
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * An aspect of 0 by 0, used in the second test, lets the box take the whole image.
     */
    private CropImageActivity start(String path, int aspectX, int aspectY) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra(CropExtras.EXTRA_FROM, path).putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                .putExtra(CropExtras.EXTRA_SAVE_PATH, new File(tmp.getRoot(), "out.jpg").getPath());
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Idling after setup runs the loading work that the activity posts, so the image and the
        // box are ready when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Down, move and up on the image, in its own coordinates. */
    private static void drag(CropImageActivity a, int fromX, int fromY, int toX, int toY) {
        View image = a.findViewById(R.id.image_disp_bg);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}}) {
            // The arguments are down time, event time, action, x, y and meta state; both times are
            // zero.
            MotionEvent event = MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0);
            image.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void showsTheBoxAndSavesTheBoxedRegion() throws Exception {
        CropImageActivity a = start(picture(1600, 800), 1, 1);
        CropBoxController c = a.cropController;
        // Read at a quarter to fit 720x1280, then shown 1:1 across the 400px width, centred.
        assertEquals(400, c.sourceBitmap.getWidth());
        assertEquals(200, c.sourceBitmap.getHeight());
        // The 400x200 image is centred vertically in the root view, so its top edge is half the
        // leftover height.
        int top = (a.rootView.getHeight() - 200) / 2;
        // A 1:1 box is as tall as the image, 200, and is centred across the 400 width, which
        // places it from 100 to 300.
        assertEquals(new Rect(100, top, 300, top + 200), c.cropRect);
        // A drag inside the box moves it, but not past the image's right edge.
        drag(a, 200, top + 100, 900, top + 100);
        // The drag asks for 700 px to the right, but the box stops with its right edge at 400, the
        // image's edge.
        assertEquals(new Rect(200, top, 400, top + 200), c.cropRect);

        a.findViewById(R.id.crop_save).performClick();
        // Saving runs off the main thread; the looper is pumped for up to five seconds until the
        // activity finishes.
        for (int i = 0; i < 500 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra(CropExtras.EXTRA_OUTPUT));
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The box covered image x 200 to 400, the right half, which is entirely blue. A pixel near
        // its left edge is therefore blue, not red.
        int pixel = saved.getPixel(4, 100);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void fitsTheImageAndKeepsTheBoxInsideItWithinItsSizes() throws Exception {
        // A tall picture fills the height and is centred across.
        CropImageActivity tall = start(picture(100, 800), 0, 0);
        int h = tall.rootView.getHeight();
        // The image is fitted to height h, so its width is 100 * h / 800. If h were 700, the width
        // would be 87 (integer division) and left would be (400 - 87) / 2 = 156.
        int left = (400 - 100 * h / 800) / 2;
        assertEquals(new Rect(left, 0, 400 - left, h), tall.cropController.cropRect);
        // set up again with a wide picture: full width, centred down
        tall.cropController.setupCropView(tall.rootView, picture(400, 200), null);
        assertEquals(new Rect(0, (h - 200) / 2, 400, (h + 200) / 2), tall.cropController.cropRect);

        // 4:1 in the 400x200 image: full width, a quarter of it high, centred.
        CropImageActivity a = start(picture(400, 200), 4, 1);
        Rect box = a.cropController.cropRect;
        int top = (a.rootView.getHeight() - 200) / 2;
        // A 4:1 box across the full 400 width is 100 high, centred within the 200 px image: 50 px
        // below its top to 150.
        assertEquals(new Rect(0, top + 50, 400, top + 150), box);
        // The top edge dragged far up stops at the image's top.
        drag(a, 200, top + 50, 200, top - 500);
        assertEquals(top, box.top);
        // The left edge dragged past the right one leaves the 40px minimum width.
        drag(a, 0, top + 100, 399, top + 100);
        assertEquals(360, box.left);
        // The bottom-right corner dragged outwards stays in the image.
        drag(a, 400, top + 150, 500, top + 250);
        // The corner drag is clamped to the image's right edge at 400 and bottom at top + 200, so
        // the box ends 40 wide and 200 high.
        assertEquals(new Rect(360, top, 400, top + 200), box);
    }

    @Test
    public void aFileThatIsNoImageClosesTheScreen() throws Exception {
        // A fresh empty file cannot be decoded, so the screen shows its failure toast and
        // finishes.
        CropImageActivity a = start(tmp.newFile().getPath(), 1, 1);
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
