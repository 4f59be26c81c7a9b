/*
 * Displays a screen image in an ImageView whose image matrix maps image pixels to view pixels, and
 * turns touch and mouse input into pan, zoom and pointer commands sent to a MouseController. Every
 * matrix change goes through fixAndSetMatrix, which fits or clamps the image against the view and
 * its insets and then notifies the Listener. A Boolean supplier chooses between two behaviors.
 * When it yields true, gestures move the view and a tap moves the pointer to the tapped point.
 * When false, gestures move the pointer relative to where it is, the view follows to keep it
 * centered, and a fling keeps panning through AdditionalPanRunnable on the main looper. Scroll
 * handlers depend on the matrix and pointer snapshot taken when the scroll starts.
 */
package com.zalsalor.androidclient;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalsalor.Delegates;
import com.zalsalor.Extensions;

public class ScreenView extends ImageView {
    /**
     * Inertial pointer motion after a fling in the false mode. Each run moves the pointer by
     * velocity times elapsed time, recenters the view and slows both axes, then reposts itself
     * until the speed reaches zero or something else has moved the pointer.
     */
    private class AdditionalPanRunnable implements Runnable {
        /**
         * Converted to pixels once per instance; at density 2 this becomes 3000 px/s².
         */
        private static final int DECELERATION_AMPLITUDE_IN_DP_PER_SECOND_SQUARED = 1500;

        /**
         * Set on every velocity change, so run measures its time step from the previous step, and
         * the first step spans the time since construction.
         */
        private long lastScreenPanVelocityUpdateTimeInMilliseconds;
        /**
         * Null until the first step. If the pointer later differs from this value, other input has
         * moved it and the panning stops.
         */
        private PointF lastUpdatedMousePointerLocation;
        private double screenPanVelocityXInPixelsPerSecond;
        private double screenPanVelocityYInPixelsPerSecond;
        private int decelerationAmplitudeInPixelsPerSecondSquared;

        public AdditionalPanRunnable(double screenPanVelocityXInPixelsPerSecond, double screenPanVelocityYInPixelsPerSecond, float displayDensity) {
            setScreenPanVelocity(screenPanVelocityXInPixelsPerSecond, screenPanVelocityYInPixelsPerSecond);

            decelerationAmplitudeInPixelsPerSecondSquared = (int)(DECELERATION_AMPLITUDE_IN_DP_PER_SECOND_SQUARED * displayDensity);
        }

        private void setScreenPanVelocity(double screenPanVelocityXInPixelsPerSecond, double screenPanVelocityYInPixelsPerSecond) {
            this.screenPanVelocityXInPixelsPerSecond = screenPanVelocityXInPixelsPerSecond;
            this.screenPanVelocityYInPixelsPerSecond = screenPanVelocityYInPixelsPerSecond;
            lastScreenPanVelocityUpdateTimeInMilliseconds = System.currentTimeMillis();
        }

        @Override
        public void run() {
            if (isMoving()) {
                if ((lastUpdatedMousePointerLocation == null) || lastUpdatedMousePointerLocation.equals(mouseController.getMousePointerLocation())) {
                    // For example, 16 ms gives 0.016 s, so a velocity of 500 px/s moves the
                    // pointer 8 pixels on this step.
                    double timeSinceLastScreenPanVelocityUpdateInSeconds = (System.currentTimeMillis() - lastScreenPanVelocityUpdateTimeInMilliseconds) / 1000.0;

                    translateScreenViewAfterUpdatingMousePosition(
                            (float)(screenPanVelocityXInPixelsPerSecond * timeSinceLastScreenPanVelocityUpdateInSeconds),
                            (float)(screenPanVelocityYInPixelsPerSecond * timeSinceLastScreenPanVelocityUpdateInSeconds));

                    lastUpdatedMousePointerLocation = mouseController.getMousePointerLocation();

                    double changeInXVelocityMagnitude = getChangeInVelocityMagnitudeForAxis(true, timeSinceLastScreenPanVelocityUpdateInSeconds);
                    double changeInYVelocityMagnitude = getChangeInVelocityMagnitudeForAxis(false, timeSinceLastScreenPanVelocityUpdateInSeconds);

                    // Each change moves the velocity toward zero and is capped at the axis speed,
                    // so the velocity lands exactly on zero instead of reversing sign, which lets
                    // isMoving end the loop.
                    setScreenPanVelocity(
                            screenPanVelocityXInPixelsPerSecond - (screenPanVelocityXInPixelsPerSecond > 0 ? changeInXVelocityMagnitude : -changeInXVelocityMagnitude),
                            screenPanVelocityYInPixelsPerSecond - (screenPanVelocityYInPixelsPerSecond > 0 ? changeInYVelocityMagnitude : -changeInYVelocityMagnitude));

                    // The runnable reposts itself; endAdditionalPanning removes it from the
                    // handler.
                    additionalPanHandler.postDelayed(this, ADDITIONAL_PAN_RUNNABLE_POST_DELAY_MILLISECONDS);
                } else {
                    endAdditionalPanning();
                }
            } else {
                endAdditionalPanning();
            }
        }

        /**
         * Splits the deceleration between the axes in proportion to each axis's share of the
         * speed, so the direction of travel stays the same. Example: 3000 px/s² over 0.016 s gives
         * 48; for velocity (300, 400), whose length is 500, X loses 28.8 and Y loses 38.4.
         */
        private double getChangeInVelocityMagnitudeForAxis(boolean isXAxis, double timeSinceLastScreenPanVelocityUpdateInSeconds) {
            double velocityChange = decelerationAmplitudeInPixelsPerSecondSquared * timeSinceLastScreenPanVelocityUpdateInSeconds;

            // With no X speed the motion is purely vertical: X gets nothing and Y gets the full
            // change. This branch also keeps the hypot division from running when both speeds are
            // zero.
            if (screenPanVelocityXInPixelsPerSecond == 0) {
                if (isXAxis) {
                    velocityChange = 0;
                }
            } else {
                velocityChange *= Math.abs(isXAxis ? screenPanVelocityXInPixelsPerSecond : screenPanVelocityYInPixelsPerSecond) /
                        Math.hypot(screenPanVelocityYInPixelsPerSecond, screenPanVelocityXInPixelsPerSecond);
            }

            // The cap stops an axis from overshooting zero on a long time step.
            return Math.min(velocityChange, Math.abs(isXAxis ? screenPanVelocityXInPixelsPerSecond : screenPanVelocityYInPixelsPerSecond));
        }

        public boolean isMoving() {
            return (screenPanVelocityXInPixelsPerSecond != 0) || (screenPanVelocityYInPixelsPerSecond != 0);
        }
    }

    /**
     * Called after every matrix update through fixAndSetMatrix.
     */
    public interface Listener {
        void onViewportChanged();
    }

    /**
     * Repost interval, about one frame at 60 Hz.
     */
    private final static long ADDITIONAL_PAN_RUNNABLE_POST_DELAY_MILLISECONDS = 16;

    /**
     * Copy of the image matrix taken when a scroll gesture, zoom or pan starts.
     * transformMatrixAllowable always builds on this copy, so the deltas passed to it are totals
     * since that start, not per-event increments.
     */
    private Matrix beginMatrix = new Matrix();
    private GestureDetector gestureDetector;
    private TouchGestureDetectors.TwoFingerTapGestureDetector twoFingerTapGestureDetector;
    private AdditionalPanRunnable additionalPanRunnable;
    private Handler additionalPanHandler;
    private Delegates.Supplier<Boolean> currentMouseModeSupplier;
    private Listener listener;
    /**
     * The getter returns this same instance, and each long press updates it in place.
     */
    private PointF mouseMenuActivationLocation = new PointF();
    private MotionEventListener motionEventListener;
    private MouseController mouseController;
    /**
     * Pointer position at drag start. The drag handlers add the finger's total movement to it.
     */
    private PointF mousePointerLocationOnDragGestureStart;
    /**
     * The two targets a double tap toggles between in the true mode; the constructor sets them to
     * 1 and 2.
     */
    private float smallScale;
    private float largeScale;
    /**
     * Insets in view pixels, read from XML attributes with no namespace and defaulting to 0.
     * fixMatrix keeps the image edges against them.
     */
    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;

    public ScreenView(Context context, AttributeSet attributes) {
        super(context, attributes);

        leftInset = attributes.getAttributeIntValue(null, "leftInset", 0);
        topInset = attributes.getAttributeIntValue(null, "topInset", 0);
        rightInset = attributes.getAttributeIntValue(null, "rightInset", 0);
        bottomInset = attributes.getAttributeIntValue(null, "bottomInset", 0);

        // With the MATRIX scale type, setImageMatrix controls drawing and ImageView applies no
        // scaling of its own.
        setScaleType(ImageView.ScaleType.MATRIX);
        setDrawingCacheEnabled(false);

        final float displayDensity = getResources().getDisplayMetrics().density;

        // Main-looper handler, so the pan runnable runs on the UI thread alongside the other
        // matrix calls.
        additionalPanHandler = new Handler(Looper.getMainLooper());

        TouchGestureDetectors.SimpleOnGestureListenerEx gestureListener = new TouchGestureDetectors.SimpleOnGestureListenerEx(new TouchGestureDetectors.SimpleOnGestureListenerEx.SimpleGestureHandler() {
            @Override
            public boolean onSingleTapGestureDetected(PointF location) {
                // When no mode supplier is set, this and most other handlers return false, leaving
                // the gesture unhandled.
                if (currentMouseModeSupplier != null) {
                    if (currentMouseModeSupplier.get()) {
                        // The tapped view point is mapped to image pixels, and the pointer moves
                        // there.
                        Point screenPoint = getScreenPoint(location.x, location.y);
                        mouseController.fireMouseMove(screenPoint.x, screenPoint.y);
                    } else {
                        // In the false mode a tap clicks at the current pointer position, not at
                        // the tapped spot.
                        mouseController.fireMouseButtonSingleClick(1048576);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onDoubleTapGestureDetected(PointF location) {
                if (currentMouseModeSupplier != null) {
                    if (currentMouseModeSupplier.get()) {
                        if (getDrawable() != null) {
                            float scale;
                            float currentScale = getCurrentScale();

                            // Picks the target farther from the current scale. At 1.8 the
                            // distances are 0.8 to 1 and 0.2 to 2, so it zooms out to 1; at 1.2 it
                            // zooms in to 2.
                            if (Math.abs(currentScale - smallScale) > Math.abs(currentScale - largeScale)) {
                                scale = smallScale;
                            } else {
                                scale = largeScale;
                            }

                            Point screenPoint = getScreenPoint(location.x, location.y);

                            PointF viewCenter = new PointF(getWidth() / 2f, getHeight() / 2f);

                            // Built from identity rather than the current matrix. The tapped image
                            // point moves to the view center and is scaled about it, giving the
                            // chosen absolute scale; fixAndSetMatrix may still shift the result to
                            // clamp the edges.
                            Matrix matrix = new Matrix();

                            matrix.postTranslate(viewCenter.x - screenPoint.x, viewCenter.y - screenPoint.y);
                            matrix.postScale(scale, scale, viewCenter.x, viewCenter.y);

                            fixAndSetMatrix(matrix);
                        }
                    } else {
                        mouseController.fireMouseButtonDoubleClick(1048576);
                    }

                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onDoubleTapAndHoldDragGestureStarted(PointF location) {
                if (currentMouseModeSupplier != null) {
                    if (!currentMouseModeSupplier.get()) {
                        // The button goes down here and comes up in the Ended handler; the
                        // snapshot is the base the in-progress handler adds the drag to.
                        mousePointerLocationOnDragGestureStart = mouseController.getMousePointerLocation();
                        mouseController.fireMouseButton(1048576, false);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public boolean onDoubleTapAndHoldDragGestureInProgress(PointF startLocation, PointF currentLocation) {
                if (currentMouseModeSupplier != null) {
                    if (!currentMouseModeSupplier.get()) {
                        translateScreenViewAfterUpdatingMousePosition(startLocation, currentLocation);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public boolean onDoubleTapAndHoldDragGestureEnded(PointF location) {
                if (currentMouseModeSupplier != null) {
                    if (!currentMouseModeSupplier.get()) {
                        mouseController.fireMouseButton(1048576, true);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            @Override
            public boolean onLongPressGestureDetected(PointF location, boolean hasBeenLongClicked) {
                if (!hasBeenLongClicked) {
                    // Stored before performLongClick so that a long-click listener can read it
                    // through getMouseMenuActivationLocation. The flag keeps a repeat call from
                    // firing a second long click.
                    mouseMenuActivationLocation.set(location);
                    performLongClick();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onScrollGestureStarted(PointF startLocation, PointF currentLocation) {
                // Both snapshots are needed by the scroll and drag handlers, which apply the total
                // movement since this point.
                beginMatrix.set(getImageMatrix());

                mousePointerLocationOnDragGestureStart = mouseController.getMousePointerLocation();

                return true;
            }

            @Override
            public boolean onOneFingerScrollGestureInProgress(PointF startLocation, PointF currentLocation) {
                if (currentMouseModeSupplier != null) {
                    if (currentMouseModeSupplier.get()) {
                        // Pans by the total finger movement since the start; with scale 1 the
                        // focus point has no effect.
                        transformMatrixAllowable(currentLocation.x - startLocation.x, currentLocation.y - startLocation.y, 1f, 0f, 0f);
                    } else {
                        translateScreenViewAfterUpdatingMousePosition(startLocation, currentLocation);
                    }

                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onTwoFingerScrollGestureInProgress(PointF downLocation1, PointF downLocation2, PointF currentLocation1, PointF currentLocation2, float distanceX, float distanceY, TouchGestureDetectors.SimpleOnGestureListenerEx.TwoFingerScrollDirection scrollDirection) {
                if (currentMouseModeSupplier != null) {
                    // Pinch ratio is the current finger distance over the starting distance; for
                    // example, fingers 100 px apart moving to 150 px give 1.5.
                    double startingDistance = Math.hypot(downLocation1.x - downLocation2.x, downLocation1.y - downLocation2.y);
                    PointF currentPosition = new PointF((currentLocation1.x + currentLocation2.x) / 2, (currentLocation1.y + currentLocation2.y) / 2);
                    double currentDistance = Math.hypot(currentLocation1.x - currentLocation2.x, currentLocation1.y - currentLocation2.y);

                    if (currentMouseModeSupplier.get()) {
                        if (scrollDirection == TouchGestureDetectors.SimpleOnGestureListenerEx.TwoFingerScrollDirection.OPPOSITE) {
                            PointF startingPosition = new PointF((downLocation1.x + downLocation2.x) / 2, (downLocation1.y + downLocation2.y) / 2);
                            // In the true mode, the midpoint's movement pans and the ratio zooms
                            // about the current midpoint, both in one transform.
                            transformMatrixAllowable(currentPosition.x - startingPosition.x, currentPosition.y - startingPosition.y,
                                    (float)(currentDistance / startingDistance), currentPosition.x, currentPosition.y);
                            return true;
                        }
                    } else {
                        if (scrollDirection == TouchGestureDetectors.SimpleOnGestureListenerEx.TwoFingerScrollDirection.BOTH_VERTICAL) {
                            // Vertical finger movement becomes a wheel amount in image pixels with
                            // the sign flipped; for example, distanceY 20 at scale 2 sends -10.
                            mouseController.fireMouseWheel((int) -(distanceY * (1f / getCurrentScale())));
                            return true;
                        } else if (scrollDirection == TouchGestureDetectors.SimpleOnGestureListenerEx.TwoFingerScrollDirection.OPPOSITE){
                            // Zooms about the midpoint without panning, then recenters on the
                            // pointer so the pointer stays in the middle of the view.
                            transformMatrixAllowable(0, 0, (float)(currentDistance / startingDistance), currentPosition.x, currentPosition.y);
                            translateScreenViewToCenterMouse();
                            return true;
                        }
                    }
                }

                return false;
            }

            @Override
            public boolean onFlingGestureDetected(float velocityX, float velocityY) {
                if (currentMouseModeSupplier != null) {
                    if (!currentMouseModeSupplier.get()) {
                        // The fling velocity, in view pixels per second, seeds the runnable; its
                        // first step runs after one repost interval.
                        additionalPanRunnable = new AdditionalPanRunnable(velocityX, velocityY, displayDensity);
                        additionalPanHandler.postDelayed(additionalPanRunnable, ADDITIONAL_PAN_RUNNABLE_POST_DELAY_MILLISECONDS);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }, displayDensity);

        gestureDetector = new GestureDetector(context, gestureListener);

        // Takes the detector as an argument, so it must run after the detector is created.
        gestureListener.enableDoubleTapAndHoldGestureDetection(gestureDetector);

        // A two-finger tap sends a single click with a different button code from the one-finger
        // taps.
        twoFingerTapGestureDetector = new TouchGestureDetectors.TwoFingerTapGestureDetector(new TouchGestureDetectors.TwoFingerTapGestureDetector.TwoFingerTapGestureHandler() {
            @Override
            public boolean onTwoFingerTapGestureDetected() {
                mouseController.fireMouseButtonSingleClick(2097152);
                return true;
            }
        }, displayDensity);

        smallScale = 1;
        largeScale = 2;
    }

    /**
     * Resets the image to fit the view. In the false mode it also puts the pointer at the image
     * center, e.g. (960, 540) for a 1920x1080 image, and centers the view on it.
     */
    public void relayout() {
        setSelected(true);
        resetMatrix();

        if ((currentMouseModeSupplier != null) && !currentMouseModeSupplier.get() && (getDrawable() != null)) {
            mouseController.fireMouseMove(getDrawable().getIntrinsicWidth() / 2, getDrawable().getIntrinsicHeight() / 2);
            translateScreenViewToCenterMouse();
        }
    }

    /**
     * Maps view pixels back to image pixels; getScreenPoint and getScreenViewport rely on it.
     */
    public Matrix getInverseImageMatrix() {
        Matrix imageMatrix = getImageMatrix();
        Matrix inverseImageMatrix = new Matrix();
        imageMatrix.invert(inverseImageMatrix);

        return inverseImageMatrix;
    }

    /**
     * The visible part of the image in image coordinates. It can extend past the image edges when
     * the image does not fill the view.
     */
    public RectF getScreenViewport() {
        RectF viewport = new RectF(0, 0, getWidth(), getHeight());
        getInverseImageMatrix().mapRect(viewport);

        return viewport;
    }

    /**
     * Rounds to the nearest image pixel.
     */
    public Point getScreenPoint(float x, float y) {
        float[] point = new float[] { x, y };
        getInverseImageMatrix().mapPoints(point);

        return new Point(Math.round(point[0]), Math.round(point[1]));
    }

    public PointF getViewPoint(int x, int y) {
        float[] point = new float[] { x, y };
        getImageMatrix().mapPoints(point);

        return new PointF(point[0], point[1]);
    }

    public RectF getViewRect(Rect bounds) {
        RectF viewRect = new RectF(bounds);
        getImageMatrix().mapRect(viewRect);

        return viewRect;
    }

    /**
     * X component of a mapped unit vector. This class only combines translations and uniform
     * scales, so that component equals the scale factor.
     */
    public float getCurrentScale() {
        float[] unitXVector = new float[] { 1, 0 };
        getImageMatrix().mapVectors(unitXVector);

        return unitXVector[0];
    }

    /**
     * scaleFactor is the absolute target scale: from a current scale of 0.5, a target of 1 posts a
     * scale of 2. The zoom is about the view center and stays within the limits of
     * transformMatrixAllowable.
     */
    public void zoom(float scaleFactor) {
        beginMatrix.set(getImageMatrix());

        transformMatrixAllowable(0, 0, scaleFactor / getCurrentScale(), getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Deltas are in view pixels and are applied to the current matrix.
     */
    public void pan(float deltaX, float deltaY) {
        beginMatrix.set(getImageMatrix());

        transformMatrixAllowable(deltaX, deltaY, 1, 0, 0);
    }

    /**
     * Does nothing when no runnable is pending. The runnable also calls this itself when it stops.
     */
    public void endAdditionalPanning() {
        if (additionalPanRunnable != null) {
            additionalPanHandler.removeCallbacks(additionalPanRunnable);
            additionalPanRunnable = null;
        }
    }

    private void resetMatrix() {
        Matrix matrix = new Matrix();
        // A tiny scale pushes the fit factor past the upper limit of 10, so fixMatrix rescales to
        // an exact fit and centers. Example: a 1920x1080 image in a 1000x500 view maps to
        // 1.92x1.08; the fit factor is min(520.8, 463.0) = 463.0, giving about 889x500 centered.
        matrix.postScale(0.001f, 0.001f);
        fixAndSetMatrix(matrix);
    }

    private RectF getScreenBounds(Drawable drawable) {
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private RectF getScreenMappedBounds(Matrix matrix, RectF bounds) {
        RectF mappedBounds = new RectF();
        matrix.mapRect(mappedBounds, bounds);

        return mappedBounds;
    }

    /**
     * Returns 1 when there is no drawable.
     */
    public float getScaleNeededForFit() {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            RectF screenBoundsUnadjusted = getScreenBounds(drawable);
            return getScaleNeededForFit(screenBoundsUnadjusted);
        } else {
            return 1.0f;
        }
    }

    /**
     * The factor that makes the bounds fit in both dimensions; a view of 1000x500 with bounds of
     * 2000x800 gives min(0.5, 0.625) = 0.5. Zero-sized bounds give an infinite float, which is
     * outside the accepted range.
     */
    private float getScaleNeededForFit(RectF mappedBounds) {
        return Math.min(
            getWidth() / mappedBounds.width(),
            getHeight() / mappedBounds.height());
    }

    /**
     * Translates, then scales about the focus, starting from beginMatrix. The change is kept only
     * if the resulting image needs a fit factor from 0.05 to 10, meaning it is shown at one tenth
     * to twenty times its fitted size; otherwise it is dropped and the view keeps its last matrix.
     */
    private void transformMatrixAllowable(float translateX, float translateY, float scale, float focusX, float focusY) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            Matrix testMatrix = new Matrix();
            testMatrix.set(beginMatrix);

            testMatrix.postTranslate(translateX, translateY);
            testMatrix.postScale(scale, scale, focusX, focusY);

            RectF screenBoundsUnadjusted = getScreenBounds(drawable);
            RectF mappedBounds = getScreenMappedBounds(testMatrix, screenBoundsUnadjusted);
            float scaleNeededForFit = getScaleNeededForFit(mappedBounds);

            if (isScaleNeededForFitValueWithinBounds(scaleNeededForFit)) {
                fixAndSetMatrix(testMatrix);
            }
        }
    }

    /**
     * All matrix changes pass through here, so clamping and the listener call happen every time.
     */
    private void fixAndSetMatrix(Matrix matrix) {
        fixMatrix(matrix);
        setImageMatrix(matrix);

        if (listener != null) {
            listener.onViewportChanged();
        }
    }

    /**
     * New pointer position is the pointer at drag start plus the finger movement divided by the
     * scale, which converts view pixels to image pixels: at scale 2, a 100 px drag moves it 50
     * pixels. The result is bounded by the drawable's size, and the view then recenters on it.
     */
    private void translateScreenViewAfterUpdatingMousePosition(PointF startLocation, PointF currentLocation) {
        float currentScale = getCurrentScale();

        mouseController.fireMouseMove(
                Extensions.getBoundedValueMaxExclusive(0, (int)(mousePointerLocationOnDragGestureStart.x + (currentLocation.x - startLocation.x) * (1f / currentScale)), getDrawable().getIntrinsicWidth()),
                Extensions.getBoundedValueMaxExclusive(0, (int)(mousePointerLocationOnDragGestureStart.y + (currentLocation.y - startLocation.y) * (1f / currentScale)), getDrawable().getIntrinsicHeight()));

        translateScreenViewToCenterMouse();
    }

    /**
     * Relative step used by the pan runnable. The deltas are added to the current pointer as
     * given, bounded by the drawable's size, and the view recenters.
     */
    private void translateScreenViewAfterUpdatingMousePosition(float deltaX, float deltaY) {
        PointF currentMousePosition = mouseController.getMousePointerLocation();

        currentMousePosition.x = Extensions.getBoundedValueMaxExclusive(0, (int)(currentMousePosition.x + deltaX), getDrawable().getIntrinsicWidth());
        currentMousePosition.y = Extensions.getBoundedValueMaxExclusive(0, (int)(currentMousePosition.y + deltaY), getDrawable().getIntrinsicHeight());

        mouseController.fireMouseMove(currentMousePosition.x, currentMousePosition.y);

        translateScreenViewToCenterMouse();
    }

    /**
     * Maps the pointer into view coordinates and shifts the matrix so that the pointer lands on
     * the view center. fixMatrix may then pull the image back near its edges, which leaves the
     * pointer off center there.
     */
    private void translateScreenViewToCenterMouse() {
        PointF currentMousePosition = mouseController.getMousePointerLocation();
        currentMousePosition = getViewPoint((int) currentMousePosition.x, (int) currentMousePosition.y);

        Matrix matrix = new Matrix();
        matrix.set(getImageMatrix());

        matrix.postTranslate(getWidth() / 2 - currentMousePosition.x, getHeight() / 2 - currentMousePosition.y);

        fixAndSetMatrix(matrix);
    }

    /**
     * Changes the matrix in place. A fit factor outside 0.05 to 10 rescales the image to fit and
     * centers it; otherwise each axis is either centered or clamped to its insets.
     */
    private void fixMatrix(Matrix matrix) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            PointF viewCenter = new PointF(getWidth() / 2f, getHeight() / 2f);
            RectF screenBoundsUnadjusted = getScreenBounds(drawable);
            RectF mappedBounds = getScreenMappedBounds(matrix, screenBoundsUnadjusted);
            float scaleNeededForFit = getScaleNeededForFit(mappedBounds);

            if (!isScaleNeededForFitValueWithinBounds(scaleNeededForFit)) {
                matrix.postScale(scaleNeededForFit, scaleNeededForFit);
                // Bounds are recomputed after scaling, so the centering uses the scaled position.
                matrix.mapRect(mappedBounds, screenBoundsUnadjusted);
                matrix.postTranslate(viewCenter.x - mappedBounds.centerX(), viewCenter.y - mappedBounds.centerY());
            } else {
                // Width check.
                if (mappedBounds.width() < getWidth() - leftInset - rightInset) {
                    // Example: with a view 1000 wide and no insets, an image 800 wide centered at
                    // 300 shifts 200 right and ends up centered at 500.
                    matrix.postTranslate(viewCenter.x - mappedBounds.centerX(), 0);
                } else if (mappedBounds.left > leftInset) {
                    // The left edge leaves a gap past the inset, so it is pulled back; a left edge
                    // at 120 with an inset of 20 shifts by -100.
                    matrix.postTranslate(-mappedBounds.left + leftInset, 0);
                } else if (mappedBounds.right < getWidth() - rightInset) {
                    // The mirror case: the right edge falls short of the right inset.
                    matrix.postTranslate(getWidth() - mappedBounds.right - rightInset, 0);
                }

                // Height check.
                if (mappedBounds.height() < getHeight() - topInset - bottomInset) {
                    // The vertical axis follows the same rules, using the top and bottom insets.
                    matrix.postTranslate(0, viewCenter.y - mappedBounds.centerY());
                } else if (mappedBounds.top > topInset) {
                    matrix.postTranslate(0, -mappedBounds.top + topInset);
                } else if (mappedBounds.bottom < getHeight() - bottomInset) {
                    matrix.postTranslate(0, getHeight() - mappedBounds.bottom - bottomInset);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Any size change drops the current zoom and pan and refits.
        if (getDrawable() != null) {
            resetMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        if (getDrawable() != null) {
            // Reported first, so the listener sees every touch, including one that only stops
            // panning.
            onReceivedMotionEvent(touchEvent);

            // Any touch cancels outstanding additional panning.
            if ((additionalPanRunnable != null) && additionalPanRunnable.isMoving()) {
                endAdditionalPanning();
                // The touch that stops panning is consumed here and never reaches a gesture
                // detector.
                return true;
            }

            // Mouse-sourced events go to tryHandleMouseData before gesture detection.
            MouseEventData mouseEventData = MouseEventManager.getInstance().tryGetMouseEventData(touchEvent);

            if (tryHandleMouseData(mouseEventData) || gestureDetector.onTouchEvent(touchEvent)) {
                return true;
            }

            // The two-finger tap detector only sees events that the mouse path and the gesture
            // detector left unhandled, and only in the false mode; the event is consumed either
            // way.
            if ((currentMouseModeSupplier != null) && !currentMouseModeSupplier.get()) {
                twoFingerTapGestureDetector.onTouchEvent(touchEvent);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        // Non-touch events go only to the mouse path; this method checks for no drawable.
        onReceivedMotionEvent(motionEvent);

        MouseEventData mouseEventData = MouseEventManager.getInstance().tryGetMouseEventData(motionEvent);
        return tryHandleMouseData(mouseEventData);
    }

    private void onReceivedMotionEvent(MotionEvent event) {
        if (motionEventListener != null) {
            motionEventListener.onReceivedMotionEvent(Extensions.areFlagsSet(event.getSource(), InputDevice.SOURCE_MOUSE));
        }
    }

    /**
     * The pointer location is set from the event position before dispatch, so button and wheel
     * events also move the pointer. The wheel delta is divided by the scale, as in two-finger
     * scrolling. Event types with no case return false.
     */
    private boolean tryHandleMouseData(MouseEventData mouseEventData) {
        if (mouseEventData != null) {
            Point screenPoint = getScreenPoint(mouseEventData.mousePointerViewPosition.x, mouseEventData.mousePointerViewPosition.y);
            mouseController.setMousePointerLocation(screenPoint.x, screenPoint.y);

            switch (mouseEventData.mouseEventType) {
                case MouseButton:
                    mouseController.fireMouseButton(mouseEventData.button, mouseEventData.upOrDown);
                    return true;
                case MouseMove:
                    mouseController.fireMouseMove(screenPoint.x, screenPoint.y);
                    return true;
                case MouseWheel:
                    float currentScale = getCurrentScale();
                    mouseController.fireMouseWheel((int)(mouseEventData.delta * (1f / currentScale)));
                    return true;
            }
        }

        return false;
    }

    private boolean isScaleNeededForFitValueWithinBounds(final float scaleNeededForFit) {
        final float scaleLimitMin = 0.05f;
        final float scaleLimitMax = 10.0f;

        // The accepted range for the fit factor, shared by transformMatrixAllowable and fixMatrix.
        return scaleNeededForFit >= scaleLimitMin && scaleNeededForFit <= scaleLimitMax;
    }

    public PointF getMouseMenuActivationLocation() {
        return mouseMenuActivationLocation;
    }

    /**
     * Queried on every gesture; its true and false values select the two behaviors. While it is
     * null, every gesture handler except long press and scroll start returns false, and two-finger
     * taps are ignored.
     */
    public void setCurrentMouseModeSupplier(Delegates.Supplier<Boolean> currentMouseModeSupplier) {
        this.currentMouseModeSupplier = currentMouseModeSupplier;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMotionEventListener(MotionEventListener motionEventListener) {
        this.motionEventListener = motionEventListener;
    }

    /**
     * Used without null checks, so it must be set before any touch or mouse event reaches a view
     * that has a drawable.
     */
    public void setMouseController(MouseController mouseController) {
        this.mouseController = mouseController;
    }
}
