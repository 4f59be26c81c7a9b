package com.zalsalor.androidclient;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Touch gestures of the screen view on top of GestureDetector. Distances are set in dp and turned
 * into pixels through the display density, so gestures feel the same on every screen.
 */
public class TouchGestureDetectors
{
    /**
     * A finger that stays within this distance of where it went down is holding still (Android's
     * own touch slop is 8 dp as well).
     */
    private static final float TOUCH_SLOP_IN_DP = 8;

    private TouchGestureDetectors()
    {
    }

    public static class SimpleOnGestureListenerEx extends GestureDetector.SimpleOnGestureListener
    {
        public enum TwoFingerScrollDirection
        {
            /**
             * The fingers move apart or together: a pinch.
             */
            OPPOSITE,
            BOTH_VERTICAL,
            BOTH_HORIZONTAL
        }

        /**
         * Locations are view pixels. Each method returns whether it handled the gesture.
         */
        public interface SimpleGestureHandler
        {
            boolean onSingleTapGestureDetected(PointF location);

            boolean onDoubleTapGestureDetected(PointF location);

            boolean onDoubleTapAndHoldDragGestureStarted(PointF location);

            boolean onDoubleTapAndHoldDragGestureInProgress(PointF startLocation, PointF currentLocation);

            boolean onDoubleTapAndHoldDragGestureEnded(PointF location);

            boolean onLongPressGestureDetected(PointF location, boolean hasBeenLongClicked);

            boolean onScrollGestureStarted(PointF startLocation, PointF currentLocation);

            boolean onOneFingerScrollGestureInProgress(PointF startLocation, PointF currentLocation);

            /**
             * The down locations are where the fingers were when the two-finger scroll began; the
             * distances are the movement of the fingers' midpoint since the last call, as
             * GestureDetector gives them (positive when moving left or up).
             */
            boolean onTwoFingerScrollGestureInProgress(PointF downLocation1, PointF downLocation2, PointF currentLocation1, PointF currentLocation2, float distanceX, float distanceY, TwoFingerScrollDirection scrollDirection);

            boolean onFlingGestureDetected(float velocityX, float velocityY);
        }

        private final SimpleGestureHandler handler;
        private final float touchSlop;
        private GestureDetector doubleTapAndHoldGestureDetector;
        private boolean hasBeenLongClicked;
        // The second touch of a double tap: where and when it went down, whether it has become a
        // drag, and where the drag was last.
        private PointF doubleTapLocation;
        private long doubleTapDownTime;
        private boolean isDoubleTapDragging;
        private PointF doubleTapDragLocation;
        // A scroll phase begins at the first scroll of a touch and again whenever the number of
        // fingers changes, so each phase's deltas are measured from its own start. A count of 0
        // means the touch has not scrolled yet.
        private int scrollPointerCount;
        private int scrollPointerID1;
        private int scrollPointerID2;
        private PointF scrollStartLocation1;
        private PointF scrollStartLocation2;
        private TwoFingerScrollDirection scrollDirection;

        public SimpleOnGestureListenerEx(SimpleGestureHandler handler, float displayDensity)
        {
            this.handler = handler;
            this.touchSlop = TOUCH_SLOP_IN_DP * displayDensity;
        }

        /**
         * Without this, the second touch of a double tap is reported as a double tap at once.
         * With it, the second touch becomes a drag once it moves, and a double tap only if it
         * lifts without moving; the detector is kept to switch its long press off for that touch.
         */
        public void enableDoubleTapAndHoldGestureDetection(GestureDetector gestureDetector)
        {
            this.doubleTapAndHoldGestureDetector = gestureDetector;
            gestureDetector.setOnDoubleTapListener(this);
        }

        @Override
        public boolean onDown(MotionEvent event)
        {
            // A double tap whose touch was cancelled never saw its up.
            if (this.doubleTapLocation != null && event.getDownTime() != this.doubleTapDownTime)
                endDoubleTap();

            // GestureDetector arms the long press before calling onDown, so switching it back on
            // here leaves a double tap's second touch without one and only affects later touches.
            if (this.doubleTapAndHoldGestureDetector != null)
                this.doubleTapAndHoldGestureDetector.setIsLongpressEnabled(true);

            this.hasBeenLongClicked = false;
            this.scrollPointerCount = 0;
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            return this.handler.onSingleTapGestureDetected(getLocation(event, 0));
        }

        @Override
        public boolean onDoubleTap(MotionEvent event)
        {
            return this.doubleTapAndHoldGestureDetector != null || this.handler.onDoubleTapGestureDetected(getLocation(event, 0));
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event)
        {
            if (this.doubleTapAndHoldGestureDetector == null)
                return false;

            PointF location = getLocation(event, 0);

            switch (event.getActionMasked())
            {
            case MotionEvent.ACTION_DOWN:
                endDoubleTap();
                // Holding the second touch still must neither open the long-press menu nor make
                // GestureDetector drop the drag's moves, as it does after a long press.
                this.doubleTapAndHoldGestureDetector.setIsLongpressEnabled(false);
                this.doubleTapLocation = location;
                this.doubleTapDownTime = event.getDownTime();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (this.doubleTapLocation == null)
                    return false;

                if (!this.isDoubleTapDragging)
                {
                    if (getDistance(this.doubleTapLocation, location) <= this.touchSlop)
                        return true;

                    this.isDoubleTapDragging = true;
                    this.handler.onDoubleTapAndHoldDragGestureStarted(this.doubleTapLocation);
                }

                this.doubleTapDragLocation = location;
                return this.handler.onDoubleTapAndHoldDragGestureInProgress(this.doubleTapLocation, location);

            case MotionEvent.ACTION_UP:
                if (this.doubleTapLocation == null)
                    return false;

                if (this.isDoubleTapDragging)
                {
                    this.doubleTapDragLocation = location;
                    return endDoubleTap();
                }

                PointF doubleTapLocation = this.doubleTapLocation;
                this.doubleTapLocation = null;
                return this.handler.onDoubleTapGestureDetected(doubleTapLocation);

            default:
                return false;
            }
        }

        /**
         * Ends a double tap that is under way, reporting the end of its drag if it had one.
         */
        private boolean endDoubleTap()
        {
            boolean handled = this.isDoubleTapDragging && this.handler.onDoubleTapAndHoldDragGestureEnded(this.doubleTapDragLocation);
            this.isDoubleTapDragging = false;
            this.doubleTapLocation = null;
            return handled;
        }

        @Override
        public void onLongPress(MotionEvent event)
        {
            this.handler.onLongPressGestureDetected(getLocation(event, 0), this.hasBeenLongClicked);
            this.hasBeenLongClicked = true;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY)
        {
            // A second finger cancels a double tap; GestureDetector then hands the moves here.
            if (this.doubleTapLocation != null)
                endDoubleTap();

            int pointerCount = Math.min(event.getPointerCount(), 2);

            if (pointerCount != this.scrollPointerCount
                    || event.findPointerIndex(this.scrollPointerID1) < 0
                    || (pointerCount == 2 && event.findPointerIndex(this.scrollPointerID2) < 0))
            {
                boolean isTouchFirstScroll = this.scrollPointerCount == 0;
                this.scrollPointerCount = pointerCount;
                this.scrollPointerID1 = event.getPointerId(0);
                this.scrollStartLocation1 = getLocation(event, 0);
                this.scrollDirection = null;

                // The touch's first scroll starts where the finger went down, so the way covered
                // inside the touch slop is not lost.
                if (isTouchFirstScroll && pointerCount == 1 && downEvent != null && downEvent.getPointerId(0) == this.scrollPointerID1)
                    this.scrollStartLocation1 = getLocation(downEvent, 0);

                if (pointerCount == 2)
                {
                    this.scrollPointerID2 = event.getPointerId(1);
                    this.scrollStartLocation2 = getLocation(event, 1);
                }

                this.handler.onScrollGestureStarted(this.scrollStartLocation1, getLocation(event, 0));
            }

            PointF location1 = getLocation(event, event.findPointerIndex(this.scrollPointerID1));

            if (pointerCount == 1)
                return this.handler.onOneFingerScrollGestureInProgress(this.scrollStartLocation1, location1);

            PointF location2 = getLocation(event, event.findPointerIndex(this.scrollPointerID2));

            if (this.scrollDirection == null)
            {
                this.scrollDirection = getTwoFingerScrollDirection(location1, location2);

                if (this.scrollDirection == null)
                    return false;
            }

            return this.handler.onTwoFingerScrollGestureInProgress(this.scrollStartLocation1, this.scrollStartLocation2, location1, location2, distanceX, distanceY, this.scrollDirection);
        }

        /**
         * Null while both fingers are inside the touch slop. Once one leaves it, the direction is
         * fixed for the rest of the phase, so a scroll does not turn into a zoom as the fingers
         * drift apart: a change of the fingers' distance larger than the move of their midpoint
         * is a pinch, otherwise the midpoint's main axis gives the direction.
         */
        private TwoFingerScrollDirection getTwoFingerScrollDirection(PointF location1, PointF location2)
        {
            if (getDistance(this.scrollStartLocation1, location1) <= this.touchSlop && getDistance(this.scrollStartLocation2, location2) <= this.touchSlop)
                return null;

            float distanceChange = Math.abs(getDistance(location1, location2) - getDistance(this.scrollStartLocation1, this.scrollStartLocation2));
            float midpointDeltaX = (location1.x - this.scrollStartLocation1.x + location2.x - this.scrollStartLocation2.x) / 2;
            float midpointDeltaY = (location1.y - this.scrollStartLocation1.y + location2.y - this.scrollStartLocation2.y) / 2;

            if (distanceChange > Math.hypot(midpointDeltaX, midpointDeltaY))
                return TwoFingerScrollDirection.OPPOSITE;

            return Math.abs(midpointDeltaY) >= Math.abs(midpointDeltaX) ? TwoFingerScrollDirection.BOTH_VERTICAL : TwoFingerScrollDirection.BOTH_HORIZONTAL;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent event, float velocityX, float velocityY)
        {
            // Only a one-finger scroll glides on; lifting the fingers of a pinch moves nothing.
            return this.scrollPointerCount == 1 && this.handler.onFlingGestureDetected(velocityX, velocityY);
        }
    }

    /**
     * Two fingers put down and the first of them lifted again before a long press would begin,
     * neither having left the touch slop. It is decided at the first lift because the events
     * reach it only when GestureDetector did not handle them, which the last up may not be.
     */
    public static class TwoFingerTapGestureDetector
    {
        public interface TwoFingerTapGestureHandler
        {
            boolean onTwoFingerTapGestureDetected();
        }

        private final TwoFingerTapGestureHandler handler;
        private final float touchSlop;
        private final int[] pointerIDs = new int[2];
        private final PointF[] downLocations = new PointF[2];
        private boolean isTapPossible;

        public TwoFingerTapGestureDetector(TwoFingerTapGestureHandler handler, float displayDensity)
        {
            this.handler = handler;
            this.touchSlop = TOUCH_SLOP_IN_DP * displayDensity;
        }

        public boolean onTouchEvent(MotionEvent event)
        {
            switch (event.getActionMasked())
            {
            case MotionEvent.ACTION_POINTER_DOWN:
                this.isTapPossible = event.getPointerCount() == 2;

                for (int i = 0; i < 2 && this.isTapPossible; i++)
                {
                    this.pointerIDs[i] = event.getPointerId(i);
                    this.downLocations[i] = getLocation(event, i);
                }

                return false;

            case MotionEvent.ACTION_MOVE:
                this.isTapPossible = this.isTapPossible && !hasMoved(event);
                return false;

            case MotionEvent.ACTION_POINTER_UP:
                // getDownTime is the first finger's down, even when that event did not reach us.
                boolean isTap = this.isTapPossible
                        && event.getPointerCount() == 2
                        && !hasMoved(event)
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
                this.isTapPossible = false;
                return isTap && this.handler.onTwoFingerTapGestureDetected();

            default:
                this.isTapPossible = false;
                return false;
            }
        }

        private boolean hasMoved(MotionEvent event)
        {
            for (int i = 0; i < 2; i++)
            {
                int pointerIndex = event.findPointerIndex(this.pointerIDs[i]);

                if (pointerIndex < 0 || getDistance(this.downLocations[i], getLocation(event, pointerIndex)) > this.touchSlop)
                    return true;
            }

            return false;
        }
    }

    private static PointF getLocation(MotionEvent event, int pointerIndex)
    {
        return new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
    }

    private static float getDistance(PointF location1, PointF location2)
    {
        return (float) Math.hypot(location1.x - location2.x, location1.y - location2.y);
    }
}
