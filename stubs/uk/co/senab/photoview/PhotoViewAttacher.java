// Replacement for PhotoView's PhotoViewAttacher: attached to an ImageView, it shows the picture
// fitted to the view and lets the user zoom it with two fingers (1x to 3x), toggle 1x/2x with a
// double tap, and move a zoomed picture with one finger. The zoom is kept in a plain Matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /** Fits the drawable into the view, centred. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and move on top of the fitted picture. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private Drawable fittedDrawable;
    private int fittedWidth;
    private int fittedHeight;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        float applied = target / scale;
                        suppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // A double tap only toggles between 1x and 2x here; PhotoView steps from
                        // its minimum to a middle zoom of 1.75, then to its maximum, then back.
                        float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                        applyMatrix();
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (getScale() > MIN_SCALE) {
                            // Nothing here stops the picture from being moved past its edges, and
                            // a fling does not carry it on; PhotoView clamps the matrix to the
                            // picture's bounds after each change and keeps a fling going.
                            suppMatrix.postTranslate(-distanceX, -distanceY);
                            applyMatrix();
                        }
                        return true;
                    }
                });
        fitDrawable();
    }

    /** The zoom on top of the fitted picture (1 = fitted). */
    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** Fits again whenever the drawable or the view's size has changed. */
    @Override
    public boolean onPreDraw() {
        if (imageView.getDrawable() != fittedDrawable || imageView.getWidth() != fittedWidth
                || imageView.getHeight() != fittedHeight) {
            fitDrawable();
        }
        return true;
    }

    private void fitDrawable() {
        Drawable drawable = imageView.getDrawable();
        fittedDrawable = drawable;
        fittedWidth = imageView.getWidth();
        fittedHeight = imageView.getHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        float viewWidth = fittedWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = fittedHeight - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
