/*
 * Turns a stream of MotionEvents into drag, long-press, tap, pinch and fling callbacks on a
 * GestureListener. onTouchEvent feeds every event to a shared VelocityTracker. It then routes the
 * event to handleSingleTouch or handleMultiTouch, depending on the pointer count that
 * updateTouchState records. Both paths share the down point, the last reported offset
 * (lastDx/lastDy) and the mode flags, so each callback reports movement since the previous one
 * rather than since the touch began. A delayed Handler message delivers long presses, and a fast
 * enough release starts a FlingAnimator that decays the velocity to zero, reporting steps until it
 * ends or a new touch cancels it.
 */
package gesture;

import android.animation.Animator;
import android.animation.TypeEvaluator;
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

public class GestureDetector {
    /**
     * Holds the fling started most recently; FlingAnimator.start stores itself here, and
     * cancelFling and isFlinging read it.
     */
    public ValueAnimator animator;
    public GestureListener listener;
    public VelocityTracker velocityTracker;
    public boolean singleTouch = true;
    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread
     * constructing the detector, and long presses are delivered on that thread.
     */
    public Handler handler = new Handler(new LongPressCallback());
    public float downX = 0.0f;
    public float secondDownX = 0.0f;
    public float downY = 0.0f;
    public float secondDownY = 0.0f;
    public float midX = 0.0f;
    public float midY = 0.0f;
    public float initialSpan = 0.0f;
    /**
     * Offset from the down point, or from the midpoint during a pinch, at the last reported move;
     * subtracting it from the current offset gives the per-event delta. It stays 0 until a move
     * passes the slop, which the tap test on release relies on.
     */
    public float lastDx = 0.0f;
    public float lastDy = 0.0f;
    /**
     * Read only on a single-touch release after moving, where it decides whether the pending
     * long-press message survives a scroll.
     */
    public boolean flingAllowed = false;
    /**
     * True from ACTION_DOWN until the single-touch release. A second finger clears it, so the
     * finger left after a pinch produces no drag or tap until the next ACTION_DOWN.
     */
    public boolean tracking = false;
    public long downTime = 0L;
    /**
     * Once set, scrolling, longHold and dragging keep later moves in the same branch of
     * handleSingleTouch, even below the slop; ACTION_DOWN clears all three.
     */
    public boolean scrolling = false;
    public boolean longHold = false;
    public boolean dragging = false;
    public boolean idle = false;
    /**
     * Milliseconds; this is both the long-press message delay and the boundary between a plain
     * drag and a stepped scroll.
     */
    public int longPressTimeout = 200;
    public boolean scaling = false;
    public boolean flingActive = true;

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_PINCH = 5;

    public static final int POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
    /**
     * Hold time in milliseconds after which a first movement becomes a long drag instead of a
     * stepped scroll.
     */
    public static final int MAX_HOLD_TIME = 800;
    public static final int MIN_SPAN_STEPS = 10;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public int spanSlop;
    public int touchSlop;

    /**
     * Fling limits are in pixels per second, matching the 1000 ms units release asks of
     * VelocityTracker; spanSlop reuses the touch slop as the minimum finger distance for a pinch
     * report.
     */
    public GestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.spanSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Computes the velocity of the pointer at index 0 in pixels per second, capped at
     * maxFlingVelocity. If either axis beats minFlingVelocity, it starts a fling in pixels per
     * millisecond (2400 px/s becomes 2.4) and reports onFlingStart in pixels per second; otherwise
     * it reports onEnd. The two outcomes exclude each other, and pointer is passed on as the touch
     * mode: 0 for single touch, 1 for pinch.
     */
    public final void release(MotionEvent motionEvent, int pointer) {
        VelocityTracker velocityTracker = this.velocityTracker;
        int actPointerId = motionEvent.getPointerId(0);
        velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
        float xVelocity = velocityTracker.getXVelocity(actPointerId);
        float yVelocity = velocityTracker.getYVelocity(actPointerId);
        if (Math.abs(xVelocity) > this.minFlingVelocity || Math.abs(yVelocity) > this.minFlingVelocity) {
            new FlingAnimator(pointer, xVelocity / 1000.0f, yVelocity / 1000.0f, true, true).start();
            if (this.listener != null) {
                this.listener.onFlingStart(xVelocity, yVelocity);
                return;
            }
            return;
        }
        if (this.listener != null) {
            this.listener.onEnd(pointer);
        }
    }

    /**
     * Static helpers that read or write the detector's fields with the instance passed explicitly.
     */
    public static ValueAnimator setAnimator(GestureDetector detector, ValueAnimator valueAnimator) {
        detector.animator = valueAnimator;
        return valueAnimator;
    }

    public static GestureListener listenerOf(GestureDetector detector) {
        return detector.listener;
    }

    public static boolean isScaling(GestureDetector detector) {
        return detector.scaling;
    }

    public static boolean isDragging(GestureDetector detector) {
        return detector.dragging;
    }

    public static boolean isTracking(GestureDetector detector) {
        return detector.tracking;
    }

    /**
     * Euclidean distance between two points, used for the pinch span.
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
    }


    /**
     * Runs on each new touch and each added finger: it stops a running fling, which reports
     * onFlingEnd through FlingAnimator, before telling the listener onCancel.
     */
    public final void reset() {
        cancelFling();
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }


    /**
     * Does nothing before the first fling has been started.
     */
    public void cancelFling() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /** True while the fling animator of the last gesture runs. */
    public boolean isFlinging() {
        return this.animator != null && this.animator.isRunning();
    }

    public GestureListener getListener() {
        return this.listener;
    }

    /**
     * Reads only pointers 0 and 1, whatever the pointer count.
     */
    public final void handleMultiTouch(MotionEvent motionEvent) {
        float x1 = motionEvent.getX(0);
        float y1 = motionEvent.getY(0);
        float x2 = motionEvent.getX(1);
        float y2 = motionEvent.getY(1);
        // ACTION_POINTER_DOWN, including a third finger landing, restarts the pinch from the
        // current positions of pointers 0 and 1.
        if (motionEvent.getActionMasked() == POINTER_DOWN) {
            this.scaling = true;
            // Clearing tracking keeps the pending long press from firing and makes the
            // single-touch release ignore this gesture.
            this.tracking = false;
            this.reset();
            this.downX = x1;
            this.downY = y1;
            this.secondDownX = x2;
            this.secondDownY = y2;
            this.midX = (x1 + x2) / 2;
            this.midY = (y1 + y2) / 2;
            this.initialSpan = (float) GestureDetector.distance(x1, y1, x2, y2);
            this.lastDx = 0.0f;
            this.lastDy = 0.0f;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.scaling) {
                float currentMidX = (x1 + x2) / 2;
                float currentMidY = (y1 + y2) / 2;
                float deltaMidX = currentMidX - this.midX;
                float deltaMidY = currentMidY - this.midY;
                // dx/dy is the midpoint movement since the last reported pinch, not since the
                // pinch began.
                float dx = deltaMidX - this.lastDx;
                float dy = deltaMidY - this.lastDy;
                float span = (float) GestureDetector.distance(x1, y1, x2, y2);
                // Compares the absolute finger distance, not its change, with the slop. Below it
                // nothing is reported and neither lastDx nor initialSpan moves, so the next report
                // covers the whole skipped movement.
                if (span >= this.spanSlop) {
                    // The ratio is taken against the last reported span, so scale is incremental:
                    // spans 200, 220, 242 give 1.1 twice, and multiplying the reports yields the
                    // total zoom.
                    float scale = span / this.initialSpan;
                    this.lastDx = deltaMidX;
                    this.lastDy = deltaMidY;
                    this.initialSpan = span;
                    if (this.listener != null) {
                        this.listener.onPinch(currentMidX, currentMidY, dx, dy, scale, span);
                    }
                }
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // During ACTION_POINTER_UP the lifting finger is still counted, so the event arrives
            // here; a fling or onEnd is reported with mode 1, then onGestureFinished(1).
            if (this.scaling) {
                this.lastDx = 0.0f;
                this.lastDy = 0.0f;
                this.release(motionEvent, 1);
                if (this.listener != null) {
                    this.listener.onGestureFinished(1);
                }
                this.scaling = false;
            }
        }
    }

    /**
     * ACTION_MOVE picks a mode from how long after the down the move happens, and a mode once set
     * wins on later moves. UP and CANCEL fall through to the release block below; other actions
     * return early.
     */
    public final void handleSingleTouch(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (this.tracking) {
                    // dx/dy is the total offset from the down point; dragDelta is the movement
                    // since the last reported move.
                    float dx = x - this.downX;
                    float dy = y - this.downY;
                    float dragDeltaX = dx - this.lastDx;
                    float dragDeltaY = dy - this.lastDy;
                    if (Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop || this.dragging || this.longHold || this.scrolling) {
                        this.lastDx = dx;
                        this.lastDy = dy;
                        long downTimeNow = System.currentTimeMillis() - this.downTime;
                        // Before longPressTimeout the move is a plain drag, which also drops the
                        // pending long press.
                        if (downTimeNow < this.longPressTimeout || this.dragging) {
                            this.dragging = true;
                            if (this.listener != null) {
                                this.listener.onDragDetailed(this.downX, this.downY, dragDeltaX, dragDeltaY, x, y);
                            }
                            handler.removeMessages(LongPressCallback.longPressMessage);
                        } else if ((downTimeNow > this.longPressTimeout && downTimeNow < MAX_HOLD_TIME) || this.scrolling) {
                            this.scrolling = true;
                            if (listener != null) {
                                /* Split the movement into about five intermediate drag steps */
                                float rdx = Math.abs(dragDeltaX);
                                float rdy = Math.abs(dragDeltaY);
                                // The longer axis advances 5 units per step and the other
                                // proportionally. For a delta of (20, 10): div is 4 and the steps
                                // are 5 and 2.5. The loop reports the previous point, then
                                // previous+(5,2.5) and previous+(10,5), and stops when 5 is not
                                // above 5. The final call reports previous+(15,7.5) with the full
                                // delta.
                                float div = Math.max(rdx / 5.0f, rdy / 5.0f);
                                float stepX = rdx / div;
                                float stepY = rdy / div;
                                float x_step = x - dragDeltaX;
                                float y_step = y - dragDeltaY;
                                do {
                                    // Intermediate points carry a zero delta, so the default
                                    // onDragDetailed hands onDrag no movement; only the final call
                                    // carries the event's delta.
                                    listener.onDragStep(x_step, y_step, downX, downY, 0, 0);
                                    if (rdx >= stepX) {
                                        rdx -= stepX;
                                        if (dragDeltaX < 0) x_step -= stepX;
                                        else if (dragDeltaX > 0) x_step += stepX;
                                    }
                                    if (rdy >= stepY) {
                                        rdy -= stepY;
                                        if (dragDeltaY < 0) y_step -= stepY;
                                        else if (dragDeltaY > 0) y_step += stepY;
                                    }
                                } while (rdx > stepX || rdy > stepY);
                                listener.onDragStep(x_step, y_step, downX, downY, dragDeltaX, dragDeltaY);
                            }
                        } else if (downTimeNow > MAX_HOLD_TIME || this.longHold) {
                            this.longHold = true;
                            if (this.listener != null) {
                                this.listener.onLongDrag(x, y, downX, downY, dragDeltaX, dragDeltaY);
                            }
                        }
                    }
                }
            } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return;
            }
        }
        // A new touch cancels any fling, resets the mode flags and posts the long-press message
        // carrying the down point. LongPressCallback drops that message if dragging started, a
        // pinch began or tracking ended.
        if (action == MotionEvent.ACTION_DOWN) {
            this.tracking = true;
            this.reset();
            this.downX = x;
            this.downY = y;
            this.lastDx = 0.0f;
            this.lastDy = 0.0f;
            this.downTime = System.currentTimeMillis();
            this.scrolling = false;
            this.longHold = false;
            this.dragging = false;
            if (listener != null) {
                listener.onDown(x, y);
            }
            Message message = this.handler.obtainMessage();
            message.what = LongPressCallback.longPressMessage;
            Bundle bundle = new Bundle();
            bundle.putFloat("x", x);
            bundle.putFloat("y", y);
            message.setData(bundle);
            this.handler.sendMessageDelayed(message, this.longPressTimeout);
            return;
        }
        // Only ACTION_UP and ACTION_CANCEL reach this block.
        if (action != MotionEvent.ACTION_MOVE) {
            long downTimeNow = System.currentTimeMillis() - this.downTime;
            if (this.tracking) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancel reports no tap and starts no fling, but a moved gesture still ends
                    // so the listener can settle.
                    handler.removeMessages(LongPressCallback.longPressMessage);
                    if ((Math.abs(this.lastDx) > this.touchSlop || Math.abs(this.lastDy) > this.touchSlop) && this.listener != null) {
                        this.listener.onEnd(0);
                    }
                } else if (Math.abs(this.lastDx) > this.touchSlop || Math.abs(this.lastDy) > this.touchSlop) {
                    if (!this.scrolling || !this.flingAllowed) {
                        handler.removeMessages(LongPressCallback.longPressMessage);
                    }
                    this.release(motionEvent, 0);
                } else if (Math.abs(this.lastDx) == 0.0f && Math.abs(this.lastDy) == 0.0f && downTimeNow < this.longPressTimeout) {
                    handler.removeMessages(LongPressCallback.longPressMessage);
                    if (this.listener != null) {
                        this.listener.onSingleTap(x, y);
                    }
                }
                // onGestureFinished(0) follows every tracked release or cancel, after any fling
                // start, onEnd or tap.
                if (this.listener != null) {
                    this.listener.onGestureFinished(0);
                }
                this.tracking = false;
            }
        }
    }


    public boolean isSingleTouch() {
        return this.singleTouch;
    }

    /**
     * When the count drops back to one after a multi-pointer phase, this rebases the down point on
     * the remaining pointer and clears the last offset, so later deltas don't jump by the pinch
     * movement.
     */
    public final boolean updateTouchState(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 1) {
            if (!this.singleTouch) {
                this.downX = motionEvent.getX(0);
                this.downY = motionEvent.getY(0);
                this.lastDx = 0.0f;
                this.lastDy = 0.0f;
            }
            this.singleTouch = true;
        } else {
            this.singleTouch = false;
        }
        return this.singleTouch;
    }


    public void setLongPressTimeout(int timeout) {
        this.longPressTimeout = timeout;
    }

    /**
     * Every event, including those routed to the pinch path, goes into the same VelocityTracker,
     * which is obtained on first use.
     */
    public void onTouchEvent(MotionEvent motionEvent) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionEvent);
        if (this.updateTouchState(motionEvent)) {
            this.handleSingleTouch(motionEvent);
        } else {
            this.handleMultiTouch(motionEvent);
        }
    }

    public void setListener(GestureListener gestureListener) {
        this.listener = gestureListener;
    }

    public void setFlingAllowed(boolean flingAllowed) {
        this.flingAllowed = flingAllowed;
    }

    /**
     * The defaults funnel onLongDrag and onDragStep into onDragDetailed, which calls onDrag, so a
     * subclass sees every drag by implementing only onDrag and onGestureFinished. The argument
     * order changes on the way, with the current point moving to the end.
     */
    public abstract static class GestureListener {
        public void onCancel() {
        }

        public void onSingleTap(float x, float y) {
        }

        public void onDown(float x, float y) {
        }

        public void onLongPress(float x, float y) {
        }

        public void onLongDrag(float x, float y, float dragStartX, float dragStartY, float dx, float dy) {
            onDragDetailed(dragStartX, dragStartY, dx, dy, x, y);
        }

        public void onDragStep(float x, float y, float dragStartX, float dragStartY, float dx, float dy) {
            onDragDetailed(dragStartX, dragStartY, dx, dy, x, y);
        }

        public void onFlingStep(float velocityX, float velocityY, float dx, float dy) {
        }

        public void onFlingEnd(int i) {
        }

        public void onFlingStart(float velocityX, float velocityY) {
        }

        public void onEnd(int touchMode) {
        }

        public void onPinch(float midX, float midY, float dx, float dy, float scale, float span) {
        }

        public abstract void onDrag(float dragStartX, float dragStartY, float dx, float dy);

        public void onDragDetailed(float dragStartX, float dragStartY, float dx, float dy, float x, float y) {
            onDrag(dragStartX, dragStartY, dx, dy);
        }

        public abstract void onGestureFinished(int touchMode);
    }

    /**
     * Interpolates linearly into one reused PointF, so the returned object changes on the next
     * evaluate and a caller that keeps it must copy it.
     */
    public static class PointFEvaluator implements TypeEvaluator<PointF> {
        public final PointF result = new PointF();

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            this.result.set(startValue.x + ((endValue.x - startValue.x) * fraction), startValue.y + ((endValue.y - startValue.y) * fraction));
            return this.result;
        }
    }

    public class LongPressCallback implements Handler.Callback {
        public static final int longPressMessage = 1001;

        public LongPressCallback() {
        }

        /**
         * Returning false lets the Handler still run its own handleMessage after this callback.
         */
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == longPressMessage &&
                    !scaling && !dragging && tracking) {
                Bundle bundle = message.getData();
                if (bundle != null) {
                    float x = bundle.getFloat("x");
                    float y = bundle.getFloat("y");
                    if (listener != null) {
                        listener.onLongPress(x, y);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Animates the release velocity, in pixels per millisecond, from its initial value down to
     * zero with deceleration, and turns each frame into an onFlingStep.
     */
    public class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {
        public int pointerId;
        public float velocityX;
        public float velocityY;
        public boolean cancelled = false;

        @Override
        public void cancel() {
            this.cancelled = true;
            super.cancel();
        }

        @Override
        public void onAnimationStart(Animator animator) {
            flingActive = true;
        }

        /**
         * Android calls onAnimationEnd after onAnimationCancel when a running animator is
         * cancelled; flingActive, shared through the detector, makes onFlingEnd fire once per
         * fling.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            if (flingActive) {
                if (listener != null) {
                    listener.onFlingEnd(this.pointerId);
                }
            }
            flingActive = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if (flingActive) {
                if (listener != null) {
                    listener.onFlingEnd(this.pointerId);
                }
            }
            flingActive = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        /**
         * Duration is speed times 100 ms: a release at 3000 px/s horizontally becomes 3 px/ms and
         * lasts 300 ms.
         */
        public FlingAnimator(int pointerId, float velocityX, float velocityY, boolean flingX, boolean flingY) {
            this.pointerId = pointerId;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            float speed = (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
            setObjectValues(new PointF(velocityX, velocityY), new PointF(0.0f, 0.0f));
            setEvaluator(new PointFEvaluator());
            setDuration((long) (speed * 100.0f));
            setInterpolator(new DecelerateInterpolator());
        }

        /**
         * Registering the listeners here and storing this into the detector's animator field lets
         * cancelFling and isFlinging reach this fling.
         */
        @Override
        public void start() {
            super.addUpdateListener(this);
            super.addListener(this);
            GestureDetector.this.animator = this;
            super.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            // The per-frame offset is the current decayed velocity times 8.5, so a 3 px/ms fling
            // reports 25.5 at first and shrinks toward 0, while the velocities passed along stay
            // the initial values.
            float dx = pointF.x * 8.5f;
            float dy = pointF.y * 8.5f;
            // The cancelled flag suppresses steps for frames delivered after cancel.
            if (listener != null && !this.cancelled) {
                listener.onFlingStep(this.velocityX, this.velocityY, dx, dy);
            }
        }
    }
}
