/*
 * Keeps a pan-and-zoom transform (translateX, translateY, scale) for a content rectangle inside a
 * container. The transform is driven by callbacks from a GestureDetector that this class creates
 * and registers itself with. Drags, fling steps and pinches change the transform directly, with
 * movement reduced while the content leaves a gap inside boundsRect, and the changes are reported
 * through ZoomListener.onTransformChanged. When a gesture ends, fixPosition and
 * animateScaleToRange start 350 ms animators that pull the content back to an edge, to the centre,
 * or into the scale range. resetLayout must run once both rects are set, since it derives the
 * fitted scale, minScale, the centring offsets and the pinch anchor that the other methods read.
 */
package app.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import app.util.DeviceUtil2;
import gesture.GestureDetector;

/**
 * Touch events enter through onTouchEvent and reach the detector, which has this object as its
 * listener. Several of the overridden callbacks below update the transform, and all but onCancel
 * forward to listener.
 */
public class ZoomView extends GestureDetector.GestureListener {

    public GestureDetector detector;

    /**
     * Screen-space position of the content's top-left corner and its zoom factor; they start at 0
     * and resetLayout sets the fitted values.
     */
    public float translateX, translateY, scale;
    /**
     * Centring gap plus padding written by resetLayout; the bound checks shrink boundsRect inward
     * by these amounts, and animateReset returns to them.
     */
    public float offsetX, offsetY;

    public float minScale = 1;
    public float maxScale = 5;

    /**
     * Padding is read only by resetLayout, so a change takes effect on its next call.
     */
    public float paddingX = 0;
    public float paddingY = 0;

    /**
     * Locks are applied only in translateBy, so pinch and the animators still move a locked axis;
     * vertical drag and fling movement is locked by default.
     */
    public boolean lockX = false;
    public boolean lockY = true;

    /**
     * Width of the band along each boundsRect side that isNearEdge treats as near.
     */
    public float edgeThreshold = DeviceUtil2.dipToPx(32);

    /**
     * contentRect supplies only width and height, and it must be set before any bound check or
     * fixPosition runs, since they read its size.
     */
    public RectF contentRect = null;
    public RectF containerRect = null;
    /**
     * limitRect is an outer box the scaled content must stay inside, while boundsRect is an area
     * it must cover; fixPosition falls back to containerRect when boundsRect is null.
     */
    public RectF limitRect = null;
    public RectF boundsRect = null;

    public ZoomListener listener;

    public boolean enabled = true;
    public boolean translatable = true;

    /**
     * Multiplies drag and fling deltas after the out-of-bounds divisors have been applied.
     */
    public float damping = 1f;

    /**
     * Bound to the looper of the constructing thread; used only to delay settleFling.
     */
    public Handler handler = new Handler(Looper.myLooper());

    /**
     * Pinch anchor: the translation and scale at the last update, which onPinch rescales from.
     * Field initialisers run while translateX, translateY and scale are still 0, so these start at
     * 0. Every path that moves the translation also refreshes startX and startY, so a later pinch
     * does not jump.
     */
    public float startX = translateX, startY = translateY;
    public float prevScale = scale;

    public boolean translating = false;
    public TranslateAnimator translateAnimator = null;

    public boolean scaling = false;
    public ScaleAnimator scaleAnimator = null;


    public ZoomView(Context context) {
        detector = new GestureDetector(context);
        detector.setListener(this);
    }

    /**
     * Snaps the content back after a gesture, but only when the content leaves a gap in
     * boundsRect, sits below minScale or extends past limitRect.
     */
    public final void fixPosition() {
        if (isOutOfBounds() || scale < minScale || isOutOfLimit()) {
            float focusLeft = translateX, focusTop = translateY;
            float focusRight = translateX + (contentRect.width() * scale);
            float focusBottom = translateY + (contentRect.height() * scale);
            RectF focusRect = new RectF(focusLeft, focusTop, focusRight, focusBottom);


            // Targets use the scale the content will end at, since animateScaleToRange raises it
            // to minScale at the same time.
            float _scale = scale;
            if (scale < minScale) {
                _scale = minScale;
            }
            RectF boundsRect = this.boundsRect;
            if (boundsRect == null) {
                boundsRect = containerRect;
            }
            if (boundsRect == null) {
                return;
            }

            // Half the spare room per axis; it is positive when the content is smaller than the
            // bounds, and the centring target below then uses it.
            float diffXHalf = (boundsRect.width() - (contentRect.width() * _scale)) * 0.5f;
            float diffYHalf = (boundsRect.height() - (contentRect.height() * _scale)) * 0.5f;

            float edgeLeft = boundsRect.left;
            float edgeTop = boundsRect.top;
            // Lowest allowed left and top. For example, bounds 0..1000 and content width 600 at
            // scale 2 give rightMax = 1000 - 1200 = -200, so translateX must stay in [-200, 0].
            float rightMax = boundsRect.right - (contentRect.width() * _scale);
            float bottomMax = boundsRect.bottom - (contentRect.height() * _scale);

            Animator animator;

            // Content that lies fully inside the bounds, or is being scaled back up, is centred
            // rather than pushed to an edge.
            if (boundsRect.contains(focusRect) || scale < minScale) {
                PointF finishPoint = new PointF(edgeLeft + diffXHalf, edgeTop + diffYHalf);
                animator = new TranslateAnimator(finishPoint);
                animator.start();
                return;
            }

            // With the numbers above, translateX = 50 leaves a gap at the left and snaps to 0,
            // while -300 leaves a gap at the right and snaps to -200. Each branch also fixes the
            // other axis when it is off, and otherwise keeps that axis's current value.
            if (translateX > edgeLeft) {
                if (translateY > edgeTop) {
                    PointF finishPoint = new PointF(edgeLeft, edgeTop);
                    animator = new TranslateAnimator(finishPoint);
                } else if (translateY < bottomMax) {
                    PointF finishPoint = new PointF(edgeLeft, bottomMax);
                    animator = new TranslateAnimator(finishPoint);
                } else {
                    PointF finishPoint = new PointF(edgeLeft, translateY);
                    animator = new TranslateAnimator(finishPoint);
                }
            } else if (translateY > edgeTop) {
                if (translateX > edgeLeft) {
                    PointF finishPoint = new PointF(edgeLeft, edgeTop);
                    animator = new TranslateAnimator(finishPoint);
                } else if (translateX < rightMax) {
                    PointF finishPoint = new PointF(rightMax, edgeTop);
                    animator = new TranslateAnimator(finishPoint);
                } else {
                    PointF finishPoint = new PointF(translateX, edgeTop);
                    animator = new TranslateAnimator(finishPoint);
                }
            } else if (translateX < rightMax) {
                if (translateY < bottomMax) {
                    PointF finishPoint = new PointF(rightMax, bottomMax);
                    animator = new TranslateAnimator(finishPoint);
                } else if (translateY > edgeTop) {
                    PointF finishPoint = new PointF(rightMax, edgeTop);
                    animator = new TranslateAnimator(finishPoint);
                } else {
                    PointF finishPoint = new PointF(rightMax, translateY);
                    animator = new TranslateAnimator(finishPoint);
                }
            } else if (translateY < bottomMax) {
                if (translateX < rightMax) {
                    PointF finishPoint = new PointF(rightMax, bottomMax);
                    animator = new TranslateAnimator(finishPoint);
                } else if (translateX > edgeLeft) {
                    PointF finishPoint = new PointF(edgeLeft, bottomMax);
                    animator = new TranslateAnimator(finishPoint);
                } else {
                    PointF finishPoint = new PointF(translateX, bottomMax);
                    animator = new TranslateAnimator(finishPoint);
                }
            } else {
                // No edge gap shows on either axis, for example when only limitRect is exceeded,
                // so nothing is animated.
                return;
            }
            animator.start();
        }
    }

    /**
     * Animates an out-of-range scale to the nearer limit; onPinch caps only the maximum, so scales
     * below minScale are corrected here.
     */
    public final void animateScaleToRange() {
        Animator animator;
        if (scale < minScale) {
            animator = new ScaleAnimator(minScale);
        } else if (scale > maxScale) {
            animator = new ScaleAnimator(maxScale);
        } else {
            return;
        }
        animator.start();
    }

    /**
     * Moves the translation so the content's centre stays put while the scale goes from its
     * current value to destScale.
     */
    public void animateToCenter(float destScale) {
        if (contentRect == null) {
            return;
        }

        if (translateAnimator != null) {
            translateAnimator.cancel();
        }

        PointF finishPoint = new PointF();
        // Half the change in scaled size is added. For example, width 100, scale 2, destScale 3
        // and translateX 0 give -50, and the centre stays at 0 + 200/2 = -50 + 300/2 = 100.
        finishPoint.x = (translateX) + ((contentRect.width() * (scale - destScale)) * 0.5f);
        finishPoint.y = (translateY) + ((contentRect.height() * (scale - destScale)) * 0.5f);

        TranslateAnimator animator = new TranslateAnimator(finishPoint);
        animator.start();
    }

    /**
     * Both animators share duration and interpolator, so scale and translation advance in step.
     */
    public void zoomToCenter(float destScale) {
        animateScaleTo(destScale);
        animateToCenter(destScale);
    }

    /**
     * True when the scaled content leaves a gap at any side of boundsRect shrunk inward by the
     * offsets; false without boundsRect.
     */
    public final boolean isOutOfBounds() {
        if (boundsRect == null) {
            return false;
        }

        // A gap shows on the left or top when the corner lies right of or below the inset edge,
        // and on the right or bottom when the far edge falls short of it.
        if (translateX > boundsRect.left + offsetX
                || translateY > boundsRect.top + offsetY
                || translateX + (contentRect.width() * scale) < boundsRect.right - offsetX
                || translateY + (contentRect.height() * scale) < boundsRect.bottom - offsetY) {
            return true;
        }

        return false;
    }

    public final boolean isOutOfHorizontal() {
        if (boundsRect == null) {
            return false;
        }

        if (translateX > boundsRect.left + offsetX
                || translateX + (contentRect.width() * scale) < boundsRect.right - offsetX) {
            return true;
        }
        return false;
    }

    public final boolean isOutOfVertical() {
        if (boundsRect == null) {
            return false;
        }

        if (translateY > boundsRect.top + offsetY
                || translateY + (contentRect.height() * scale) < boundsRect.bottom - offsetY) {
            return true;
        }
        return false;
    }

    /**
     * Opposite sense to isOutOfBounds: true when any side of the scaled content extends past
     * limitRect shrunk inward by the offsets.
     */
    public final boolean isOutOfLimit() {
        if (limitRect == null) {
            return false;
        }
        boolean outLeft = translateX < limitRect.left + offsetX;
        boolean outTop = translateY < limitRect.top + offsetY;
        boolean outRight = translateX + (contentRect.width() * scale) > limitRect.right - offsetX;
        boolean outBottom = translateY + (contentRect.height() * scale) > limitRect.bottom - offsetY;

        return outLeft || outTop || outRight || outBottom;
    }

    /**
     * Tests a point, not the content: true if it lies within edgeThreshold of a boundsRect side or
     * outside the rect.
     */
    public final boolean isNearEdge(float x, float y) {
        if (boundsRect == null) {
            return false;
        }
        if (x < boundsRect.left + edgeThreshold ||
                x > boundsRect.right - edgeThreshold ||
                y < boundsRect.top + edgeThreshold ||
                y > boundsRect.bottom - edgeThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Starts a translate and a scale animation together without cancelling ones already running.
     */
    public void animateTo(float left, float top, float destScale) {
        TranslateAnimator translate = new TranslateAnimator(new PointF(left, top));
        translate.start();

        ScaleAnimator scale = new ScaleAnimator(destScale);
        scale.start();
    }

    /**
     * Cancels a running translation first, so that two animators do not write translateX at the
     * same time.
     */
    public void moveTo(float left, float top) {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }

        TranslateAnimator translate = new TranslateAnimator(new PointF(left, top));
        translate.start();
    }

    /**
     * Returns to the fitted layout computed by resetLayout, using its offsets as translation and
     * minScale as scale.
     */
    public void animateReset() {
        TranslateAnimator translate = new TranslateAnimator(new PointF(this.offsetX, this.offsetY));
        translate.start();

        ScaleAnimator scale = new ScaleAnimator(this.minScale);
        scale.start();
    }

    public void animateScaleTo(float destScale) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        ScaleAnimator scale = new ScaleAnimator(destScale);
        scale.start();
    }

    public void lockX() {
        this.lockX = true;
    }

    public void lockY() {
        this.lockY = true;
    }

    public void setFixedAxes(boolean x, boolean y) {
        this.lockX = x;
        this.lockY = y;
    }


    public float getTranslateXValue() {
        return this.translateX;
    }

    public void setTranslateXValue(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateYValue() {
        return this.translateY;
    }

    public void setTranslateYValue(float translateY) {
        this.translateY = translateY;
    }

    public float getMaxScale() {
        return this.maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMinScale() {
        return this.minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setPaddingX(float paddingX) {
        this.paddingX = paddingX;
    }

    public void setPaddingY(float paddingY) {
        this.paddingY = paddingY;
    }

    public void setFlingEnabled(boolean allow) {
        detector.setFlingAllowed(allow);
    }

    public ZoomListener getZoomListener() {
        return listener;
    }

    public void setZoomListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void setContentRect(RectF contentRect) {
        this.contentRect = contentRect;
    }

    public void setContainerRect(RectF containerRect) {
        this.containerRect = containerRect;
    }

    public void setLimitRect(RectF limitRect) {
        this.limitRect = limitRect;
    }

    public void setBoundsRect(RectF boundsRect) {
        this.boundsRect = boundsRect;
    }

    /**
     * resetLayout does nothing unless both rects are set, so this is the usual way to supply them.
     */
    public void setRects(RectF contentRect, RectF containerRect) {
        setContentRect(contentRect);
        setContainerRect(containerRect);
        resetLayout();
    }

    /**
     * Fits the content inside the container keeping its aspect ratio, centres it, and makes that
     * fit the new minimum scale.
     */
    public void resetLayout() {
        if (contentRect != null && containerRect != null) {

            float width = contentRect.width();
            float parentWidth = containerRect.width();

            float height = contentRect.height();
            float parentHeight = containerRect.height();

            // Tries fitting the width first; the scaled height is truncated to whole pixels.
            float scale = parentWidth / width;
            int newHeight = (int) (height * scale);

            // For example, content 200x100 in a 400x400 container gives scale 2, and the height of
            // 200 fits, so diffX is 0 and diffY is 100. Content 100x200 gives scale 4 and a height
            // of 800, which is too tall, so scale becomes 2, width 200, diffX 100 and diffY 0.
            if (newHeight > parentHeight) {
                scale = parentHeight / height;
                width = width * scale;
                height = parentHeight;
            } else {
                width = parentWidth;
                height = newHeight;
            }
            float diffX = (parentWidth - width) * 0.5f;
            float diffY = (parentHeight - height) * 0.5f;
            this.offsetX = diffX + paddingX;
            this.offsetY = diffY + paddingY;

            this.translateX = diffX + paddingX;
            this.translateY = diffY + paddingY;
            this.scale = scale;
            // Overrides any value set through setMinScale.
            this.minScale = scale;

            this.startX = diffX + paddingX;
            this.startY = diffY + paddingY;
            this.prevScale = scale;

            if (listener != null) {
                listener.onTransformChanged(translateX, translateY, scale);
            }
        }
    }

    /**
     * Writes the transform only: it neither notifies the listener nor refreshes startX, startY and
     * prevScale, which onPinch rescales from.
     */
    public void setTransform(float translateX, float translateY, float scale) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getCurrentScale() {
        return this.scale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlinging() {
        return this.detector.isFlinging();
    }

    public void onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
    }

    /**
     * Posted from onFlingStep to stop a fling after it has run past the edges.
     */
    private void settleFling() {
        detector.cancelFling();
    }

    @Override
    public void onCancel() {
        if (translateAnimator != null) translateAnimator.cancel();
        if (scaleAnimator != null) scaleAnimator.cancel();
    }

    @Override
    public void onDown(float x, float y) {
        if (listener != null) {
            listener.onDown(x, y);
        }
    }

    @Override
    public void onSingleTap(float x, float y) {
        if (listener != null) {
            listener.onSingleTap(x, y);
        }
    }

    @Override
    public void onDragDetailed(float startX, float startY, float endX, float endY, float dx, float dy) {
        onDrag(startX, startY, endX, endY);
        if (listener != null) {
            listener.onDragDetailed(startX, startY, endX, endY, dx, dy);
        }
    }

    @Override
    public void onLongDrag(float startX, float startY, float endX, float endY, float dx, float dy) {
        // Long drags only forward their step to the listener and do not move the content.
        onDragStep(startX, startY, endX, endY, dx, dy);
    }

    /**
     * Moves the content only when a listener is set, and uses endX and endY as the movement delta.
     */
    @Override
    public void onDrag(float startX, float startY, float endX, float endY) {
        if (listener != null) {
            float dxDamped = endX;
            float dyDamped = endY;
            if (boundsRect != null) {
                if (isOutOfHorizontal()) {
                    // Rubber-band resistance: a 50 px horizontal drag while a horizontal gap shows
                    // moves 10 px, then is multiplied by damping.
                    dxDamped /= 5f;
                }
                if (isOutOfVertical()) {
                    dyDamped /= 5f;
                }
            }
            dxDamped *= damping;
            dyDamped *= damping;
            listener.onDrag(startX, startY, dxDamped, dyDamped);
            translateBy(dxDamped, dyDamped);
        }
    }

    @Override
    public void onDragStep(float startX, float startY, float endX, float endY, float dx, float dy) {
        if (listener != null) {
            listener.onDragStep(startX, startY, endX, endY, dx, dy);
        }
    }

    @Override
    public void onFlingStep(float startX, float startY, float endX, float endY) {
        if (listener != null) {
            listener.onFlingStep(startX, startY, endX * scale, endY * scale);
        }
        float dxDamped = endX;
        float dyDamped = endY;
        if (isOutOfHorizontal()) {
            dxDamped /=3f;
        }
        if (isOutOfVertical()) {
            dyDamped /=3f;
        }
        dxDamped *= damping;
        dyDamped *= damping;
        translateBy(dxDamped, dyDamped);
        // cancel flinging if moved beyond edges
        if (isOutOfBounds() || scale < minScale || isOutOfLimit()) {
            // Each out-of-bounds step posts another delayed cancel, so the fling coasts about 180
            // ms past the edge before it is stopped.
            handler.postDelayed(this::settleFling, 180);
        }
    }

    /**
     * Every drag and fling move passes through here; it honours translatable and the axis locks,
     * syncs the pinch anchor and notifies the listener.
     */
    public final void translateBy(float dx, float dy) {
        if (!translatable) {
            return;
        }
        this.translateX += lockX ? 0 : dx;
        this.translateY += lockY ? 0 : dy;
        this.startX = translateX;
        this.startY = translateY;

        if (listener != null) {
            listener.onTransformChanged(translateX, translateY, scale);
        }
    }

    @Override
    public void onPinch(float startX, float startY, float endX, float endY, float scale, float angle) {
        float dxDamped = endX;
        float dyDamped = endY;
        if (isOutOfHorizontal()) {
            dxDamped /= 2f;
        }
        if (isOutOfVertical()) {
            dyDamped /= 2f;
        }

        // Scale compounds per step and is capped only above; going below minScale is allowed until
        // onEnd corrects it.
        this.scale *= scale;
        if (this.scale > maxScale) {
            this.scale = maxScale;
        }

        // Rescales the anchor's distance from the focus so the content point under the focus stays
        // fixed, then adds the pan. For example, anchor 0, focus 100, prevScale 1 and new scale 2
        // give (0 - 100) / 1 * 2 + 100 = -100, and content point 100 lands at -100 + 100 * 2 =
        // 100.
        this.translateX = (this.startX - startX) / prevScale * this.scale + startX + dxDamped;
        this.translateY = (this.startY - startY) / prevScale * this.scale + startY + dyDamped;
        this.startX = translateX;
        this.startY = translateY;
        this.prevScale = this.scale;

        if (listener != null) {
            listener.onPinch(startX, startY, dxDamped, dyDamped, scale, angle);
            listener.onTransformChanged(translateX, translateY, this.scale);
        }
    }

    @Override
    public void onFlingEnd(int state) {
        if (listener != null) {
            listener.onFlingEnd(state);
        }
    }

    @Override
    public void onEnd(int state) {
        // enabled only gates this snap-back; gestures still move the content while it is false.
        if (enabled) {
            fixPosition();
            animateScaleToRange();
        }
        if (listener != null) {
            listener.onEnd(state);
        }
    }

    @Override
    public void onLongPress(float x, float y) {
        if (listener != null) {
            listener.onLongPress(x, y);
        }
    }

    @Override
    public void onGestureFinished(int pointerCount) {
        if (listener != null) {
            listener.onGestureFinished(pointerCount);
        }
    }

    /**
     * Animates scale from its value at construction to destScale over 350 ms with deceleration,
     * acting as its own listener.
     */
    public class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        public ScaleAnimator(float destScale) {
            this.setObjectValues(ZoomView.this.scale, destScale);
            this.setInterpolator(new DecelerateInterpolator());
            this.setDuration(350L);
            super.addListener(this);
            super.addUpdateListener(this);
            // Registers as the current scale animator at construction, so later cancels reach the
            // newest one even before it starts.
            ZoomView.this.scaleAnimator = this;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            ZoomView.this.scaling = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ZoomView.this.scaling = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            ZoomView.this.scaling = false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // prevScale follows the animated scale, so a pinch during or after the animation
            // rescales from the value on screen.
            ZoomView.this.scale = (float) animator.getAnimatedValue();
            float currentScale = ZoomView.this.prevScale = ZoomView.this.scale;
            if (listener != null) {
                listener.onTransformChanged(translateX, translateY, currentScale);
            }
        }

    }

    /**
     * Animates the translation as a PointF, from its value at construction to the given point,
     * using the detector's evaluator.
     */
    public class TranslateAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        public TranslateAnimator(PointF startPoint) {
            this.setObjectValues(new PointF(ZoomView.this.translateX, ZoomView.this.translateY), startPoint);
            this.setEvaluator(new GestureDetector.PointFEvaluator());
            this.setDuration(350L);
            this.setInterpolator(new DecelerateInterpolator());
            super.addListener(this);
            super.addUpdateListener(this);
            ZoomView.this.translateAnimator = this;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            ZoomView.this.translating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ZoomView.this.translating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            ZoomView.this.translating = false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            PointF pointF = (PointF) animator.getAnimatedValue();
            ZoomView.this.translateX = pointF.x;
            ZoomView.this.translateY = pointF.y;
            // Keeps the pinch anchor on the animated position.
            ZoomView.this.startX = translateX;
            ZoomView.this.startY = translateY;
            if (listener != null) {
                listener.onTransformChanged(translateX, translateY, scale);
            }
        }

    }

    /**
     * Base for callers: only onTransformChanged must be implemented, while onDrag and onEnd
     * default to doing nothing.
     */
    public abstract static class ZoomListener extends GestureDetector.GestureListener {

        public abstract void onTransformChanged(float translateX, float translateY, float scale);

        @Override
        public void onDrag(float startX, float startY, float endX, float endY) {

        }

        @Override
        public void onEnd(int state) {

        }

    }

}
