/*
 * Turns a stream of MotionEvents into gesture callbacks on a GestureListener: taps, long presses,
 * single-finger drags of three kinds chosen by timing, two-finger pinches and animated flings.
 * onTouchEvent feeds every event into one VelocityTracker, then updatePointerState routes it to
 * handleSingleTouch or handleMultiTouch by pointer count. Both handlers share the anchor point,
 * the accumulated deltas and the mode flags, so a pinch resets what a single touch set up and the
 * reverse. A delayed Handler message carries the long press, and a FlingAnimator turns the release
 * velocity into per-frame onFling calls.
 */
package app.imagezoom;

import android.animation.Animator;
import android.animation.PointFEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

public class TouchGestureDetector {
    public static final int MAX_POINTERS = 10;

    /**
     * Passed to onGestureEnd: MODE_NONE after a single-touch gesture, MODE_ACTIVE after a pinch.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ACTIVE = 1;

    public static final int ACTION_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
    public static final int ACTION_POINTER_DOWN_ALT = MotionEvent.ACTION_POINTER_DOWN;
    /**
     * Milliseconds since ACTION_DOWN that close the window in which a first move after the
     * long-press timeout starts stepped long scrolling; later first moves take the onDragStart
     * path.
     */
    public static final int MAX_SCROLL_TIME_MS = 800;

    /**
     * Both slops are the platform's scaled touch slop in pixels: scrollSlop gates single-finger
     * moves and the fling/tap decision, and pinchSlop is the smallest finger span a pinch move may
     * have.
     */
    private int scrollSlop;
    private int pinchSlop;
    /**
     * Fling thresholds in pixels per second: a release faster than the minimum on either axis
     * starts a fling, and tracked velocity is capped at the maximum.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private boolean singleTouch = true;

    /**
     * Created on the first event and fed every event, so the release velocity reflects the whole
     * gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Latest started fling, registered by FlingAnimator.start so cancelFling can stop it.
     */
    private ValueAnimator flingAnimator;
    private GestureListener listener;

    /**
     * Built without a Looper argument, so it binds to the Looper of the constructing thread.
     */
    private Handler handler = new Handler(new LongPressCallback());



    /**
     * Anchor of the gesture: the ACTION_DOWN point, the first pointer at pinch start, or the
     * remaining pointer after a pinch drops to one finger.
     */
    private float touchX = 0f;
    private float touchY = 0f;
    private float secondTouchX = 0f;
    private float secondTouchY = 0f;
    /**
     * Midpoint of the two pointers when the pinch began; pinch moves measure midpoint travel from
     * here.
     */
    private float midX = 0f;
    private float midY = 0f;
    /**
     * Span at the previous accepted pinch move (at pointer down to begin with), the denominator of
     * each scale factor.
     */
    private float startSpan = 0f;
    /**
     * Last processed offset from the anchor; the new offset minus this gives the per-event
     * distance, and its size at release decides between fling and tap.
     */
    private float moveDeltaX = 0f;
    private float moveDeltaY = 0f;
    private boolean dragEnabled = false;

    /**
     * True from ACTION_DOWN until release; cleared when a second finger lands, which stops
     * single-touch moves and makes a pending long press bail out.
     */
    private boolean gestureActive = false;
    /**
     * Wall-clock time of ACTION_DOWN; every timing decision compares against it.
     */
    private long downTime = 0;
    /**
     * Single-finger mode flags: once one is set, later moves keep that mode and pass even below
     * slop until the next ACTION_DOWN resets them.
     */
    private boolean longScrolling = false;
    private boolean scrollStarted = false;
    private boolean dragStarted = false;
    private boolean pinching = false;
    /**
     * Delay in milliseconds for the long-press message; also the tap cutoff and the boundary
     * between drag modes.
     */
    private int longPressTimeout = 200;

    /**
     * True from the second pointer going down until a pointer lifts or the pinch is cancelled.
     */
    private boolean pinchActive = false;
    private boolean flingRunning = true;

    /**
     * Handles the delayed long-press message and checks state when it fires, so a pinch, a drag or
     * a release during the delay suppresses the callback.
     */
    public class LongPressCallback implements Handler.Callback {
        public static final int LONG_PRESS_WHAT = 1001;

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case LONG_PRESS_WHAT:
                    if (pinchActive || dragStarted || !gestureActive) break;

                    // The coordinates come from the Bundle stored at ACTION_DOWN, so the long
                    // press reports where the finger first landed.
                    Bundle b = message.getData();
                    if (b == null) break;

                    float x = b.getFloat("x");
                    float y = b.getFloat("y");

                    if (listener != null) listener.onLongPress(x, y);
            }

            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    }

    /**
     * Decays a fling from the release velocity to zero and reports each frame to the listener;
     * endCode, 0 after a single touch and 1 after a pinch, is handed to onFlingEnd.
     */
    public class FlingAnimator extends ValueAnimator implements
            ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {
        private float velocityX;
        private float velocityY;

        private int endCode;
        private boolean cancelled = false;

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The animated point runs from (velocityX, velocityY) in pixels per millisecond down
            // to (0, 0); times 8.5 it becomes the frame's step, so a start of 2 px/ms gives a
            // first step of 17 px.
            PointF value = (PointF) valueAnimator.getAnimatedValue();

            float x = value.x * 8.5f;
            float y = value.y * 8.5f;

            if (listener != null && !cancelled) {
                listener.onFling(velocityX, velocityY, x, y);
            }
        }

        @Override
        public void start() {
            // The instance registers itself as the current fling here, so cancelFling targets the
            // one most recently started.
            super.addUpdateListener(this);
            super.addListener(this);

            flingAnimator = this;

            super.start();
        }

        @Override
        public void cancel() {
            // Set before super.cancel() so no further frame reaches the listener once cancelling
            // begins.
            cancelled = true;
            super.cancel();
        }

        public FlingAnimator(final int code, float vx, float vy, boolean outBoundsX, boolean outBoundsY) {
            this.endCode = code;
            this.velocityX = vx;
            this.velocityY = vy;

            float absVelocity = (float) Math.sqrt(
                    velocityY * velocityY + velocityX * velocityX
            );

            setObjectValues(new PointF(velocityX, velocityY), new PointF(0, 0));
            setEvaluator(new PointFEvaluator());

            // Duration grows with speed at 100 ms per px/ms: 2000 px/s (2 px/ms) lasts 200 ms, and
            // velocity (3, 4) px/ms, a speed of 5, lasts 500 ms.
            long duration = (long) (absVelocity * 100);

            setDuration(duration);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        public void onAnimationStart(Animator animator) {
            flingRunning = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // A cancelled animator also gets onAnimationEnd, so onFlingEnd is reported for
            // cancelled flings too.
            if (listener != null) listener.onFlingEnd(endCode);

            flingRunning = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            flingRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    public TouchGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        this.pinchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.scrollSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void cancelFling() {
        if (flingAnimator != null) flingAnimator.cancel();
    }

    /**
     * Stops the fling and asks the listener to stop its own animations; called whenever a first or
     * second finger goes down.
     */
    public final void cancelGesture() {
        cancelFling();
        if (listener != null) listener.cancelAnimations();
    }

    public boolean isSingleTouch() {
        return singleTouch;
    }

    public GestureListener getListener() {
        return listener;
    }

    /**
     * The tracker must see each event before routing so startFling has the full history.
     */
    public void onTouchEvent(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(e);

        if (updatePointerState(e)) {
            handleSingleTouch(e);
        } else {
            handleMultiTouch(e);
        }
    }

    /**
     * Returns true for one-pointer events. When a multi-pointer gesture drops to one pointer, the
     * anchor moves to that pointer and the deltas clear, so the next move measures from there
     * instead of jumping. ACTION_POINTER_UP still counts the lifting pointer and so goes to
     * handleMultiTouch.
     */
    public final boolean updatePointerState(MotionEvent e) {
        if (e.getPointerCount() == 1) {
            if (!singleTouch) {
                touchX = e.getX(0);
                touchY = e.getY(0);

                moveDeltaX = 0f;
                moveDeltaY = 0f;
            }

            singleTouch = true;
        } else {
            singleTouch = false;
        }

        return singleTouch;
    }

    /**
     * Reads the first pointer's velocity in pixels per second, capped at maxFlingVelocity, and
     * starts a fling in pixels per millisecond only if an axis beats minFlingVelocity; kind
     * becomes the end code.
     */
    public final void startFling(MotionEvent event, int kind) {
        int pointerId = event.getPointerId(0);

        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float vx = velocityTracker.getXVelocity(pointerId);
        float vy = velocityTracker.getYVelocity(pointerId);

        if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
            new FlingAnimator(kind, vx / 1000f, vy / 1000f, true, true).start();

            if (listener != null) listener.onFlingStart(vx, vy);
        }
    }

    public final void handleSingleTouch(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureActive = true;

                // Stops anything left running from the previous gesture before the new anchor is
                // set.
                cancelGesture();

                touchX = x;
                touchY = y;

                moveDeltaX = 0f;
                moveDeltaY = 0f;

                downTime = System.currentTimeMillis();

                longScrolling = false;
                scrollStarted = false;
                dragStarted = false;

                // The long press is a delayed message carrying the down point; a drag or a tap
                // removes it, otherwise LongPressCallback runs after longPressTimeout.
                Message message = handler.obtainMessage();

                message.what = LongPressCallback.LONG_PRESS_WHAT;

                Bundle bundle = new Bundle();

                bundle.putFloat("x", x);
                bundle.putFloat("y", y);

                message.setData(bundle);

                handler.sendMessageDelayed(message, longPressTimeout);

                break;
            case MotionEvent.ACTION_MOVE:
                if (!gestureActive) break;

                // total* is the offset from the anchor; distance* is the movement since the last
                // processed move.
                float totalX = x - touchX;
                float totalY = y - touchY;

                float distanceX = totalX - moveDeltaX;
                float distanceY = totalY - moveDeltaY;

                boolean panX = Math.abs(totalX) > scrollSlop;
                boolean panY = Math.abs(totalY) > scrollSlop;

                // Movement inside the slop is dropped until a mode has started.
                if (!panX && !panY) {
                    if (!dragStarted && !scrollStarted && !longScrolling) break;
                }

                // Only processed moves update the deltas, so filtered movement accumulates into
                // the next accepted distance.
                moveDeltaX = totalX;
                moveDeltaY = totalY;

                long timeSinceDown = System.currentTimeMillis() - downTime;

                // A move before the timeout, or once dragStarted is set, takes the long-drag
                // branch; between the timeout and MAX_SCROLL_TIME_MS it starts stepped long
                // scrolling; later it starts the onDragStart path. With the default 200 ms, a
                // first move at 500 ms long-scrolls and one at 900 ms calls onDragStart.
                if (timeSinceDown >= longPressTimeout && !dragStarted) {
                    if (timeSinceDown > longPressTimeout && timeSinceDown < MAX_SCROLL_TIME_MS || longScrolling) {
                        longScrolling = true;

                        if (listener != null) {
                            // Replay the movement in small steps
                            float absX = Math.abs(distanceX);
                            float absY = Math.abs(distanceY);

                            // total is the step count that keeps each step at most 5 px on the
                            // larger axis: distance (12, -4) gives 2.4, steps of 5 and about 1.67
                            // px, and two loop calls before the final one.
                            float total = Math.max(absX / 5f, absY / 5f);

                            float incX = absX / total;
                            float incY = absY / total;

                            // Stepping starts at the previous pointer position and walks toward
                            // the current one, each axis in the sign of its distance.
                            float dx = x - distanceX;
                            float dy = y - distanceY;

                            // Loop calls report zero distance; only the call after the loop
                            // carries distanceX/Y.
                            do {
                                listener.onDragMove(
                                        dx, dy, touchX, touchY, 0, 0
                                );

                                if (absX >= incX) {
                                    absX -= incX;

                                    if (distanceX < 0) {
                                        dx -= incX;
                                    } else if (distanceX > 0) {
                                        dx += incX;
                                    }
                                }

                                if (absY >= incY) {
                                    absY -= incY;

                                    if (distanceY < 0) {
                                        dy -= incY;
                                    } else if (distanceY > 0) {
                                        dy += incY;
                                    }
                                }
                            } while (absX > incX || absY > incY);

                            listener.onDragMove(
                                    dx, dy, touchX, touchY, distanceX, distanceY
                            );
                        }
                    } else if (timeSinceDown > MAX_SCROLL_TIME_MS || scrollStarted) {
                        scrollStarted = true;

                        if (listener != null) {
                            listener.onDragStart(
                                    x, y, touchX, touchY, distanceX, distanceY
                            );
                        }
                    }
                } else {
                    // A move before the timeout commits the gesture to this branch and cancels the
                    // pending long press.
                    dragStarted = true;

                    if (listener != null) {
                        listener.onLongDragStart(
                                touchX, touchY, distanceX, distanceY, x, y
                        );
                    }

                    handler.removeMessages(LongPressCallback.LONG_PRESS_WHAT);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL share this path; a cancel never flings or taps but
                // still ends the gesture.
                long downDuration = System.currentTimeMillis() - downTime;
                boolean touchCancelled = e.getAction() == MotionEvent.ACTION_CANCEL;

                if (gestureActive) {
                    // A release whose last offset exceeds slop may fling; the velocity check in
                    // startFling decides.
                    boolean possibleFling = Math.abs(moveDeltaX) > scrollSlop ||
                            Math.abs(moveDeltaY) > scrollSlop;

                    if (possibleFling && !touchCancelled) {
                        // On such a release the long-press message is kept only when a long scroll
                        // ends with drag enabled.
                        if (!longScrolling || !dragEnabled) {
                            handler.removeMessages(LongPressCallback.LONG_PRESS_WHAT);
                        }

                        startFling(e, 0);
                    } else if (!touchCancelled && Math.abs(moveDeltaX) == 0 && Math.abs(moveDeltaY) == 0 &&
                            downDuration < longPressTimeout) {
                        // A tap needs no processed movement and a release before longPressTimeout.
                        handler.removeMessages(LongPressCallback.LONG_PRESS_WHAT);

                        if (listener != null) {
                            listener.onTap(x, y);
                        }
                    }

                    if (listener != null) listener.onGestureEnd(MODE_NONE);

                    gestureActive = false;
                }

                break;
        }
    }

    /**
     * Uses only pointers 0 and 1, which updatePointerState ensures exist. A second pointer down
     * starts a pinch, moves report pan and scale steps, and a pointer lifting ends it with a
     * possible fling.
     */
    public final void handleMultiTouch(MotionEvent e) {
        float x0, y0;
        float x1, y1;

        x0 = e.getX(0);
        y0 = e.getY(0);
        x1 = e.getX(1);
        y1 = e.getY(1);

        if (e.getActionMasked() == ACTION_POINTER_DOWN || e.getActionMasked() == ACTION_POINTER_DOWN_ALT) {
            pinchActive = true;
            // Turns off the single-touch path so its moves and the long press are ignored during
            // the pinch.
            gestureActive = false;

            cancelGesture();

            touchX = x0;
            touchY = y0;

            secondTouchX = x1;
            secondTouchY = y1;

            midX = (x0 + x1) / 2f;
            midY = (y0 + y1) / 2f;

            startSpan = (float) gesture.GestureDetector.distance(x0, y0, x1, y1);

            moveDeltaX = 0f;
            moveDeltaY = 0f;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (!pinchActive) return;

            float mx = (x0 + x1) / 2f;
            float my = (y0 + y1) / 2f;

            // dm/dmy are midpoint travel since the pinch began; x/y subtract the last accepted
            // travel to give this event's pan.
            float dm = mx - midX;
            float dmy = my - midY;

            float x = dm - moveDeltaX;
            float y = dmy - moveDeltaY;

            float span = (float) gesture.GestureDetector.distance(x0, y0, x1, y1);

            // Spans below pinchSlop are skipped without touching state, so the next accepted move
            // measures from the last good one.
            if (span < pinchSlop) return;

            // Relative to the previous accepted span, not the first: 200 px to 220 px gives 1.1,
            // so the listener must multiply successive factors.
            float ds = span / startSpan;

            moveDeltaX = dm;
            moveDeltaY = dmy;

            startSpan = span;

            if (listener != null) {
                listener.onPinch(mx, my, x, y, ds, span);
            }

        } else if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP || e.getAction() == MotionEvent.ACTION_POINTER_UP
                || (e.getAction() == MotionEvent.ACTION_CANCEL && pinchActive)) {
            // Pointer-up events with no pinch running are ignored.
            if (!pinchActive) return;

            moveDeltaX = 0f;
            moveDeltaY = 0f;

            // Velocity comes from pointer 0, end code 1.
            startFling(e, 1);

            if (listener != null) listener.onGestureEnd(MODE_ACTIVE);

            pinchActive = false;
        }
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setLongPressTimeout(int longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }
}
