/*
 * Turns touch events into drag and fling callbacks on an OnGestureListener, and forwards pinch
 * scale factors from a ScaleGestureDetector to the same listener. onTouchEvent follows one active
 * pointer and records where it went down. It reports movement deltas once the finger has passed
 * the touch slop and feeds drag moves to a VelocityTracker. On release it reports a fling when the
 * speed reaches the system minimum. The active pointer id and index, the last position and the
 * drag flag carry over between events.
 */
package app.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Обработчик сенсорных событий для панорамирования и увеличения.
 */
public final class PanZoomTouchHandler
{
    public OnGestureListener listener;
    /**
     * Index of the active pointer within an event, recomputed at the end of every onTouchEvent
     * call for the next event.
     */
    public int activePointerIndex = 0;
    public int activePointerId = android.view.MotionEvent.INVALID_POINTER_ID;
    public boolean isDragging;
    public float lastX, lastY;
    public android.view.VelocityTracker velocityTracker;

    public final ScaleGestureDetector scaleDetector;

    /**
     * Both come from ViewConfiguration scaled for screen density, in pixels and in pixels per
     * second.
     */
    public final float touchSlop, minFlingVelocity;

    private final static class ScaleListener
            implements ScaleGestureDetector.OnScaleGestureListener
    {
        private final PanZoomTouchHandler handler;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float sf = detector.getScaleFactor();

            // Returning false leaves the event unhandled, so the detector keeps accumulating the
            // scale change instead of resetting its baseline.
            if (Float.isNaN(sf) || Float.isInfinite(sf))
                return false;

            // A negative factor is dropped but still reported as handled, so that change is lost;
            // a factor of 0 is forwarded.
            if (sf >= 0) {
                handler.listener.onScale(
                    sf, detector.getFocusX(), detector.getFocusY()
                );
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {}

        private ScaleListener(PanZoomTouchHandler handler) {
            this.handler = handler;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        float x, y;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Track pointers.
                activePointerId = event.getPointerId(0);
                // Start velocity tracking.
                velocityTracker = android.view.VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                // Map coordinates.
                try {
                    // If getX(index) throws, getX() supplies the first pointer's coordinate
                    // instead; the same fallback is used for every coordinate read below.
                    x = event.getX(activePointerIndex);
                } catch (Exception e) {
                    x = event.getX();
                }
                // Save coordinates.
                lastX = x;
                try {
                    y = event.getY(activePointerIndex);
                } catch (Exception e) {
                    y = event.getY();
                }
                // Save coordinates.
                lastY = y;
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Map coordinates.
                try {
                    x = event.getX(activePointerIndex);
                } catch (Exception e) {
                    x = event.getX();
                }

                try {
                    y = event.getY(activePointerIndex);
                } catch (Exception e) {
                    y = event.getY();
                }

                // Until dragging starts, lastX and lastY stay at the down position, so the slop
                // test measures the total distance from there. With touchSlop 8, a finger at x +3,
                // +6 and then +9 starts the drag only at +9, and that first onDrag carries dx 9.
                float dx = (x - lastX), dy = (y - lastY);

                if (!isDragging) {
                    isDragging = (Math.sqrt(dx * dx + dy * dy) >= touchSlop);
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);

                    lastX = x;
                    lastY = y;

                    // Only moves after the drag begins go to the tracker, so movement inside the
                    // slop does not count toward fling speed.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = android.view.MotionEvent.INVALID_POINTER_ID;

                if (isDragging && velocityTracker != null) {
                    // Map coordinates.
                    try {
                        x = event.getX(activePointerIndex);
                    } catch (Exception e) {
                        x = event.getX();
                    }
                    // Save coordinates.
                    lastX = x;

                    try {
                        y = event.getY(activePointerIndex);
                    } catch (Exception e) {
                        y = event.getY();
                    }
                    // Save coordinates.
                    lastY = y;
                    // Track.
                    velocityTracker.addMovement(event);
                    // The unit of 1000 gives velocity in pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);

                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    // If the velocity is greater than threshold the start fling.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                        // Velocity is passed negated: vx -1200 and vy 300 with a minimum of 50
                        // give onFling(lastX, lastY, 1200, -300).
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // Stop velocity tracking.
                if (velocityTracker != null) {
                    // The tracker is recycled on every up, including taps that never dragged, so
                    // each down obtains a fresh one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = android.view.MotionEvent.INVALID_POINTER_ID;
                // Stop velocity tracking.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex =
                        (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // Set the pointer index for the next move event.
        activePointerIndex = event.findPointerIndex(activePointerId
                != android.view.MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
    }

    public PanZoomTouchHandler(Context ctx, OnGestureListener listener) {
        // Fling detection.
        final ViewConfiguration configuration = ViewConfiguration.get(ctx);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        // Set the listener.
        this.listener = listener;
        // Scaling.
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener(this));
    }
}
