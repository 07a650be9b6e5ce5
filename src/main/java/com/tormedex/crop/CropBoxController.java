/*
 * Drives an interactive crop box over an image: it loads the bitmap, fits it inside the root view
 * while keeping its aspect ratio, and places an initial crop rectangle, at a fixed aspect when one
 * is requested. The user can then drag an edge, a corner or the whole rectangle. setupCropView
 * must run first, once the root view can report a size, because it fills the view references,
 * image bounds and cropRect that the touch listener and cropAndSave use. Every change to cropRect
 * passes through updateCoverLayout, which clamps it to the displayed image and lays out the dim
 * covers and edge handles; cropAndSave maps the rectangle back to bitmap pixels and writes the
 * cut-out.
 */
package com.tormedex.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormedex.utils.ImageUtils;
import com.tormedex.utils.alog;
import com.kxs.R;

import java.io.IOException;

public class CropBoxController {
    /**
     * Vertical flags use the low nibble and horizontal ones the high nibble, so one of each
     * combines into a corner code, e.g. DIR_LEFT + DIR_TOP = 0x11.
     */
    final int DIR_TOP = 0x01;
    final int DIR_BOTTOM = 0x02;
    final int DIR_LEFT = 0x10;
    final int DIR_RIGHT = 0x20;
    final int DIR_NONE = 0x00;
    Rect cropRect = null;
    /**
     * Minimum crop size in raw view pixels; it is not scaled by density.
     */
    int minWidth = 40;
    int minHeight = 40;
    /**
     * Overwritten in setupCropView with the displayed image's width and height, so the crop box
     * can never exceed the image.
     */
    int maxWidth = 40;
    int maxHeight = 40;
    int viewWidth;
    int viewHeight;
    /**
     * Bounds of the scaled bitmap inside the view, in view pixels; clampRect and moveWholeRect
     * keep cropRect within them.
     */
    int imageLeft = 0;
    int imageTop = 0;
    int imageRight;
    int imageBottom;

    /**
     * 这儿的  Density  就是0.75  1  1.5  2   4
     */
    float density = 1.0F;
    /**
     * 触摸的偏差
     */
    int touchThreshold = 2500;

    /**
     * Side length in pixels of each square edge handle; the constructor replaces it with 6dp.
     */
    int handleSize = 12;
    String savedPath = "";
    Bitmap sourceBitmap = null;
    /**
     * Displayed-to-bitmap scale, set only inside cropAndSave.
     */
    float scaleRatio;
    int outputWidth = -1;
    int outputHeight = -1;
    /**
     * Chosen once on ACTION_DOWN and applied to every following MOVE and UP event of that gesture.
     */
    int moveDirection = DIR_NONE;
    /**
     * Position of the previous touch event; edits apply only the delta from it.
     */
    int lastTouchX;
    int lastTouchY;
    ImageView backgroundImage;
    View coverTop;
    View coverBottom;
    View coverLeft;
    View coverRight;
    View coverRect;
    View moveTop;
    View moveBottom;
    View moveLeft;
    View moveRight;

    public CropBoxController(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        touchThreshold = dpToPx(20);
        // Squared so it can be compared with squared distances without a square root; at density
        // 2.0, 20dp is 40px and the threshold becomes 1600.
        touchThreshold *= touchThreshold;
        handleSize = dpToPx(6);
    }

    /**
     * Returns false when the bitmap cannot be decoded or any step throws. A missing bundle key
     * reads as 0, which turns off the fixed aspect.
     */
    public boolean setupCropView(View rootView, String fileDir, Bundle bundle) {
        try {
            int aspectX = -1;
            int aspectY = -1;

            if (bundle != null) {
                aspectX = bundle.getInt("aspectX");
                aspectY = bundle.getInt("aspectY");
                outputWidth = bundle.getInt("outputX");
                outputHeight = bundle.getInt("outputY");
            }

            Rect rect = new Rect();
            rootView.getHitRect(rect);
            viewWidth = rect.right - rect.left;
            viewHeight = rect.bottom - rect.top;

            // Before the first layout pass the hit rect is empty, so the view is measured without
            // constraints to get a usable size.
            if ((viewWidth == 0) || (viewHeight == 0)) {
                rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                viewWidth = rootView.getMeasuredWidth();
                viewHeight = rootView.getMeasuredHeight();
            }

            backgroundImage = (ImageView) rootView.findViewById(R.id.image_disp_bg);
            coverRect = rootView.findViewById(R.id.cover_rect);
            coverTop = rootView.findViewById(R.id.cover_top);
            coverBottom = rootView.findViewById(R.id.cover_bottom);
            coverLeft = rootView.findViewById(R.id.cover_left);
            coverRight = rootView.findViewById(R.id.cover_right);

            moveTop = rootView.findViewById(R.id.move_top);
            moveBottom = rootView.findViewById(R.id.move_bottom);
            moveLeft = rootView.findViewById(R.id.move_left);
            moveRight = rootView.findViewById(R.id.move_right);

            Bitmap bitmap = this.loadSourceBitmap(fileDir);
            if (bitmap == null) {
                return false;
            } else {
                this.sourceBitmap = bitmap;
                backgroundImage.setImageBitmap(bitmap);

                // The image area starts as the whole view and is then narrowed on one axis to keep
                // the bitmap's aspect ratio.
                imageLeft = imageTop = 0;
                imageRight = maxWidth = viewWidth;
                imageBottom = maxHeight = viewHeight;

                // Compares aspect ratios by cross-multiplying. E.g. a 1000x500 bitmap in a 400x600
                // view gives 1000*600 > 500*400, so the image spans the width; maxHeight becomes
                // 500*400/1000 = 200, imageTop = (600-200)>>1 = 200 and imageBottom = 400.
                if (bitmap.getWidth() * viewHeight > bitmap.getHeight() * viewWidth) {
                    maxHeight = bitmap.getHeight() * viewWidth / bitmap.getWidth();
                    imageTop = viewHeight - maxHeight >> 1;
                    imageBottom = viewHeight - imageTop;
                } else {
                    maxWidth = bitmap.getWidth() * viewHeight / bitmap.getHeight();
                    imageLeft = viewWidth - maxWidth >> 1;
                    imageRight = viewWidth - imageLeft;
                }

                // Scales the aspect pair to the largest box that fits the image. With maxWidth
                // 400, maxHeight 200 and aspect 1:1, 200 > 400 is false, so fRatio = 200/1 and the
                // box is 200x200.
                if ((aspectX > 0) && (aspectY > 0)) {
                    float fRatio;

                    if (maxHeight * aspectX > maxWidth * aspectY) {
                        fRatio = (float) maxWidth / aspectX;
                    } else {
                        fRatio = (float) maxHeight / aspectY;
                    }

                    aspectY = (int) (fRatio * aspectY);
                    aspectX = (int) (fRatio * aspectX);
                }

                if ((aspectX > 0) && (aspectY > 0)) {
                    // Despite their names, these are the horizontal and vertical insets that
                    // centre the box, e.g. (400-200)>>1 = 100 on each side.
                    int top = (maxWidth - aspectX) >> 1;
                    int buttom = (maxHeight - aspectY) >> 1;
                    cropRect = new Rect(imageLeft + top, imageTop + buttom, imageRight - top, imageBottom - buttom);
                } else {
                    // Without a positive aspect pair, the crop starts as the whole displayed
                    // image.
                    cropRect = new Rect(imageLeft, imageTop, imageRight, imageBottom);
                }

                this.updateCoverLayout(cropRect);

                // Touches on the background image drive every edit to cropRect from here on.
                backgroundImage.setOnTouchListener(new CropTouchListener());

                return true;
            }
        } catch (Exception e) {
            alog.printException(e);
            return false;
        }
    }

    class CropTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // ACTION_DOWN only decides which edges will move; MOVE and UP apply the finger's delta
            // since the last event to those edges.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    lastTouchY = y;
                    moveDirection = getTouchDirection(cropRect, x, y);
                    logMessage("move dir = " + moveDirection);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Flags are added rather than OR-ed, which gives the same value because the
                    // bits never overlap. DIR_NONE, meaning no edge was near, drags the whole
                    // rectangle.
                    switch (moveDirection) {
                        case DIR_TOP:
                            moveTopEdge(y);
                            break;
                        case DIR_BOTTOM:
                            moveBottomEdge(y);
                            break;
                        case DIR_LEFT:
                            moveLeftEdge(x);
                            break;
                        case DIR_LEFT + DIR_TOP:
                            moveTopEdge(y);
                            moveLeftEdge(x);
                            break;
                        case DIR_LEFT + DIR_BOTTOM:
                            moveBottomEdge(y);
                            moveLeftEdge(x);
                            break;
                        case DIR_RIGHT:
                            moveRightEdge(x);
                            break;
                        case DIR_RIGHT + DIR_TOP:
                            moveTopEdge(y);
                            moveRightEdge(x);
                            break;
                        case DIR_RIGHT + DIR_BOTTOM:
                            moveBottomEdge(y);
                            moveRightEdge(x);
                            break;
                        default:
                            moveWholeRect(x, y);
                            break;
                    }
                    updateCoverLayout(cropRect);
                    break;
            }

            // Updated after every event, so the next MOVE applies only the step since this one.
            lastTouchX = x;
            lastTouchY = y;
            return true;
        }

        /**
         * Moves the top edge by the vertical delta, then holds the height within
         * minHeight..maxHeight by moving the top edge itself; staying inside the image is left to
         * clampRect in updateCoverLayout.
         */
        private void moveTopEdge(int y) {
            cropRect.top += (y - lastTouchY);

            if ((cropRect.bottom - cropRect.top) < minHeight) {
                cropRect.top = cropRect.bottom - minHeight;
            } else if ((cropRect.bottom - cropRect.top) > maxHeight) {
                cropRect.top = cropRect.bottom - maxHeight;
            }
        }

        /**
         * Mirror of moveTopEdge: the bottom edge moves and is pulled back to keep the height
         * within minHeight..maxHeight.
         */
        private void moveBottomEdge(int y) {
            cropRect.bottom += (y - lastTouchY);

            if ((cropRect.bottom - cropRect.top) < minHeight) {
                cropRect.bottom = cropRect.top + minHeight;
            } else if ((cropRect.bottom - cropRect.top) > maxHeight) {
                cropRect.bottom = cropRect.top + maxHeight;
            }
        }

        /**
         * Same rule as the vertical edges, applied to width with the left edge as the one that
         * gets corrected.
         */
        private void moveLeftEdge(int x) {
            cropRect.left += (x - lastTouchX);

            if ((cropRect.right - cropRect.left) < minWidth) {
                cropRect.left = cropRect.right - minWidth;
            } else if ((cropRect.right - cropRect.left) > maxWidth) {
                cropRect.left = cropRect.right - maxWidth;
            }
        }

        /**
         * Same rule as the vertical edges, applied to width with the right edge as the one that
         * gets corrected.
         */
        private void moveRightEdge(int x) {
            cropRect.right += (x - lastTouchX);

            if ((cropRect.right - cropRect.left) < minWidth) {
                cropRect.right = cropRect.left + minWidth;
            } else if ((cropRect.right - cropRect.left) > maxWidth) {
                cropRect.right = cropRect.left + maxWidth;
            }
        }

        /**
         * Translates without resizing, cutting each step so the box stays inside the image. E.g.
         * with right at 390, imageRight 400 and a step of 25, the step is cut to 10.
         */
        private void moveWholeRect(int x, int y) {
            int step = x - lastTouchX;

            if ((cropRect.right + step) > imageRight) {
                step = imageRight - cropRect.right;
            } else if ((cropRect.left + step) < imageLeft) {
                step = imageLeft - cropRect.left;
            }

            int verStep = y - lastTouchY;

            if ((cropRect.bottom + verStep) > imageBottom) {
                verStep = imageBottom - cropRect.bottom;
            } else if ((cropRect.top + verStep) < imageTop) {
                verStep = imageTop - cropRect.top;
            }

            logMessage("move dx=" + step + " dy=" + verStep);

            cropRect.left += step;
            cropRect.right += step;
            cropRect.top += verStep;
            cropRect.bottom += verStep;
        }
    }

    /**
     * Maps the crop box from view pixels back to bitmap pixels using the displayed height over the
     * bitmap height, one factor for both axes because the aspect ratio was kept. E.g. maxHeight
     * 200 for a 500-pixel-high bitmap gives 0.4, so a box starting 100px into the image starts at
     * bitmap x 250.
     */
    public boolean cropAndSave(String outPath) {
        if (sourceBitmap == null || cropRect == null) {
            return false;
        }
        scaleRatio = (float) maxHeight / sourceBitmap.getHeight();
        int x = (int) ((cropRect.left - imageLeft) / scaleRatio);
        int y = (int) ((cropRect.top - imageTop) / scaleRatio);
        int width = (int) ((cropRect.right - cropRect.left) / scaleRatio);
        int height = (int) ((cropRect.bottom - cropRect.top) / scaleRatio);
        // Trims the region so it ends inside the bitmap, since createBitmap throws when x + width
        // exceeds the bitmap width (and likewise for height).
        if ((x + width) > sourceBitmap.getWidth()) {
            width = sourceBitmap.getWidth() - x;
        }
        if ((y + height) > sourceBitmap.getHeight()) {
            height = sourceBitmap.getHeight() - y;
        }
        Bitmap croped = Bitmap.createBitmap(sourceBitmap, x, y, width, height);
        // Returns false only if saving throws.
        try {
            saveBitmap(croped, outPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveBitmap(Bitmap bitmap, String outPath) throws IOException {
        ImageUtils.saveBitmap(bitmap, outPath);
    }

    /**
     * Replaces the shown image before recycling, so the view stops drawing the recycled bitmap;
     * afterwards cropAndSave returns false until setupCropView runs again.
     */
    public void clearImage() {
        backgroundImage.setImageResource(R.drawable.com_add_book_bg);
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

    }

    /**
     * Clamps cropRect in place first, so every touch edit ends up inside the image. Then it sizes
     * coverRect to the box, and the top and bottom covers to the full width above and below it.
     * The side covers fill between its top and bottom, and a handle is centred on each edge
     * midpoint.
     */
    private void updateCoverLayout(Rect cropRect) {
        clampRect(cropRect);
        Rect rect = new Rect(cropRect);
        setViewBounds(coverRect, rect.left, rect.right, rect.top, rect.bottom);
        // setViewBounds treats right and bottom as inclusive, so this cover spans rows 0 to
        // rect.top-1 and meets the box without overlapping it.
        setViewBounds(coverTop, 0, viewWidth, 0, rect.top - 1);
        setViewBounds(coverBottom, 0, viewWidth, (rect.bottom + 1), viewHeight);
        setViewBounds(coverLeft, 0, (rect.left - 1), rect.top, rect.bottom);
        setViewBounds(coverRight, (rect.right + 1), viewWidth, rect.top, rect.bottom);
        centerHandle(moveTop, (rect.left + rect.right) / 2, rect.top);
        centerHandle(moveBottom, (rect.left + rect.right) / 2, rect.bottom);
        centerHandle(moveLeft, rect.left, (rect.top + rect.bottom) / 2);
        centerHandle(moveRight, rect.right, (rect.top + rect.bottom) / 2);
    }

    private void clampRect(Rect rect) {
        if (rect.right > imageRight) {
            rect.right = imageRight;
        }

        if (rect.left < imageLeft) {
            rect.left = imageLeft;
        }

        if (rect.top < imageTop) {
            rect.top = imageTop;
        }

        if (rect.bottom > imageBottom) {
            rect.bottom = imageBottom;
        }
    }

    /**
     * Right and bottom are inclusive, hence the +1 in each size. Placement relies on top-left
     * margins, which take effect only when the parent is a FrameLayout.
     */
    private void setViewBounds(View view, int left, int right, int top, int bottom) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(right - left + 1, bottom - top + 1);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Centres a handleSize square on (x, y); with handleSize 12 at (100, 50) the margins are 94
     * and 44.
     */
    private void centerHandle(View view, int x, int y) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(handleSize, handleSize);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin = x - (handleSize / 2);
        layoutParams.topMargin = y - (handleSize / 2);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Picks at most one vertical and one horizontal edge whose squared distance to the touch is
     * below touchThreshold; when both opposite edges qualify, as in a thin box, the nearer one
     * wins. Returns DIR_NONE when no edge is close.
     */
    private int getTouchDirection(Rect rect, int x, int y) {

        int direction = DIR_NONE;
        // Rect的四个边
        Rect rect2 = new Rect(rect);
        int dis2Top = sqDistToHorizontalEdge(x, y, rect2.top, rect2.left, rect2.right);
        int dis2Bottom = sqDistToHorizontalEdge(x, y, rect2.bottom, rect2.left, rect2.right);
        int dis2Left = sqDistToVerticalEdge(x, y, rect2.left, rect2.top, rect2.bottom);
        int dis2Right = sqDistToVerticalEdge(x, y, rect2.right, rect2.top, rect2.bottom);

        if ((dis2Top < touchThreshold) && (dis2Bottom < touchThreshold)) {
            direction |= (dis2Top < dis2Bottom) ? DIR_TOP : DIR_BOTTOM;
        } else if (dis2Top < touchThreshold) {
            direction |= DIR_TOP;
        } else if (dis2Bottom < touchThreshold) {
            direction |= DIR_BOTTOM;
        }

        if ((dis2Left < touchThreshold) && (dis2Right < touchThreshold)) {
            direction |= (dis2Left < dis2Right) ? DIR_LEFT : DIR_RIGHT;
        } else if (dis2Left < touchThreshold) {
            direction |= DIR_LEFT;
        } else if (dis2Right < touchThreshold) {
            direction |= DIR_RIGHT;
        }

        return direction;
    }

    /**
     * Squared distance from (x, y) to the segment at x = vx running from vy to vy2. It is the
     * horizontal gap when y lies within the segment, otherwise the distance to the nearer
     * endpoint; e.g. (10, 5) against x = 4, y 0..20 gives 36.
     */
    private int sqDistToVerticalEdge(int x, int y, int vx, int vy, int vy2) {
        if ((y >= vy) && (y <= vy2)) {
            return ((x - vx) * (x - vx));
        } else if (y < vy) {
            return sqDistToPoint(x, y, vx, vy);
        } else if (y > vy2) {
            return sqDistToPoint(x, y, vx, vy2);
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Same as sqDistToVerticalEdge with the axes swapped: the segment lies at y = hy and runs from
     * hx to hx2.
     */
    private int sqDistToHorizontalEdge(int x, int y, int hy, int hx, int hx2) {
        if ((x >= hx) && (x <= hx2)) {
            return ((y - hy) * (y - hy));
        } else if (x < hx) {
            return sqDistToPoint(x, y, hx, hy);
        } else if (x > hx2) {
            return sqDistToPoint(x, y, hx2, hy);
        }

        return Integer.MAX_VALUE;
    }

    private int sqDistToPoint(int x, int y, int px, int py) {
        return ((x - px) * (x - px) + (y - py) * (y - py));
    }

    /**
     * Has an empty body, so the direction and step messages from the touch handler produce no
     * output.
     */
    private void logMessage(String msg) {
    }

    /**
     * Delegates decoding to ImageUtils.decodeBitmap with 720 and 1280; a null return makes
     * setupCropView return false.
     */
    public Bitmap loadSourceBitmap(String fileDir) {
        return ImageUtils.decodeBitmap(fileDir, 720, 1280);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 6dp at density 0.75 gives
     * 4.5 + 0.5, which is 5.
     */
    public int dpToPx(float dp) {
        return (int) (density * dp + 0.5f);
    }

}
