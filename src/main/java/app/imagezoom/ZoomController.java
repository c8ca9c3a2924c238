/*
 * Keeps a pan offset and scale for content drawn in a view and reports each change through a
 * TransformListener. It owns a TouchGestureDetector and serves as its GestureListener: taps, long
 * presses and drags are forwarded, fling and scroll steps become translations damped outside the
 * limit bounds, and a gesture's end animates pan and scale back within limits. fitToView derives
 * the starting fit from contentBounds and viewBounds and sets the padding and minimum scale the
 * bounds checks rely on. Pan and scale animations are inner ValueAnimators that write the fields
 * directly and register themselves so cancelAnimations can stop them.
 */
package app.imagezoom;

import android.animation.Animator;
import android.animation.PointFEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import app.util.DeviceUtil2;

public class ZoomController extends GestureListener {
    /**
     * Content's top-left position in view coordinates; scale multiplies the content size.
     */
    private float panX;
    private float panY;

    private float scale;
    /**
     * Centering margins from fitToView, used as insets by every bounds check and as the pan target
     * of animateReset.
     */
    private float paddingX;
    private float paddingY;
    private float minScale = 1.0f;
    private float maxScale = 5.0f;

    private TransformListener listener;

    /**
     * Added to the centering padding inside fitToView, so a change shows only at the next fit.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * While true, translateBy ignores horizontal movement, so scrolls and flings move the content
     * only vertically.
     */
    private boolean lockX = true;
    /**
     * Width of the band inside limitBounds that isNearEdge counts as near an edge.
     */
    private float edgeMargin = DeviceUtil2.dipToPx(32);

    /**
     * All null until set; the checks return early on a null limitBounds or minBounds, and
     * fitToView needs content and view bounds.
     */
    private RectF contentBounds = null;
    private RectF viewBounds = null;
    private RectF minBounds = null;
    private RectF limitBounds = null;

    private TouchGestureDetector gestureDetector;

    private boolean enabled = true;

    /**
     * Bound to the constructing thread's Looper; used to delay fling cancellation.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public float getPanX() {
        return panX;
    }

    public float getPanY() {
        return panY;
    }

    /**
     * Initialized before any transform, so they start at 0 until fitToView or an update sets them.
     */
    private float lastX = panX;
    private float lastY = panY;

    private boolean panning = false;
    private PanAnimator panAnimator = null;
    private float lastScale = scale;

    private boolean scaling = false;
    private ScaleAnimator scaleAnimator = null;

    /**
     * Registers itself as the detector's listener, so the gesture callbacks below arrive from
     * TouchGestureDetector.
     */
    public ZoomController(Context context) {
        gestureDetector = new TouchGestureDetector(context);
        gestureDetector.setListener(this);
    }

    /**
     * Both bounds must be stored before fitToView, which returns early if either is null.
     */
    public void setBounds(RectF content, RectF view) {
        this.setContentBounds(content);
        this.setViewBounds(view);
        fitToView();
    }

    /**
     * Fits the content with its aspect ratio kept: width first, falling back to height when the
     * scaled height overflows, then centers the leftover space. Content 1000x500 in a 500x500 view
     * gives scale 0.5 and padding (0, 125); content 500x1000 gives scale 0.5 after the fallback
     * and padding (125, 0).
     */
    public void fitToView() {
        if (contentBounds == null || viewBounds == null) return;

        float spw = contentBounds.width();
        float vpw = viewBounds.width();
        float sph = contentBounds.height();
        float vph = viewBounds.height();

        float scale = vpw / spw;

        float scaledWidth = vpw;
        // The scaled height is truncated to whole pixels before the overflow test.
        float scaledHeight = (int) (sph * scale);

        if (scaledHeight > vph) {
            scale = vph / sph;

            scaledWidth = spw * scale;
            scaledHeight = vph;
        }

        paddingX = (vpw - scaledWidth) / 2f + offsetX;
        paddingY = (vph - scaledHeight) / 2f + offsetY;

        setTransform(paddingX, paddingY, scale);
        // The fitted scale becomes the minimum, so a zoom out below the fit springs back when the
        // gesture ends.
        setMinScale(scale);

        lastX = paddingX;
        lastY = paddingY;
        lastScale = scale;

        if (listener != null) {
            listener.onTransformChanged(paddingX, paddingY, scale);
        }
    }

    public void setTransform(float transX, float transY, float scale) {
        this.panX = transX;
        this.panY = transY;
        this.scale = scale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSingleTouch() {
        return gestureDetector.isSingleTouch();
    }

    private void cancelFling() {
        gestureDetector.cancelFling();
    }

    /**
     * True when the scaled content no longer covers limitBounds inset by the padding on some side,
     * such as its left edge moving right of limitBounds.left + paddingX. It reads contentBounds,
     * which must be set whenever limitBounds is.
     */
    public final boolean isOutOfBounds() {
        if (limitBounds == null) return false;

        return panX > limitBounds.left + paddingX || panY > limitBounds.top + paddingY ||
                panX + contentBounds.width() * scale < limitBounds.right - paddingX ||
                panY + contentBounds.height() * scale < limitBounds.bottom - paddingY;
    }

    public final boolean isOutOfBoundsX() {
        if (limitBounds == null) return false;

        return panX > limitBounds.left + paddingX ||
                panX + contentBounds.width() * scale < limitBounds.right - paddingX;
    }

    public final boolean isOutOfBoundsY() {
        if (limitBounds == null) return false;

        return panY > limitBounds.top + paddingY ||
                panY + contentBounds.height() * scale < limitBounds.bottom - paddingY;
    }

    /**
     * True when the scaled content reaches past minBounds inset by the padding on any side.
     */
    public final boolean isBelowMinBounds() {
        if (minBounds == null) return false;

        return panX < minBounds.left + paddingX || panY < minBounds.top + paddingY ||
                panX + contentBounds.width() * scale > minBounds.right - paddingX ||
                panY + contentBounds.height() * scale > minBounds.bottom - paddingY;
    }

    /**
     * Tests a point in view coordinates, not the content.
     */
    public final boolean isNearEdge(float x, float y) {
        if (limitBounds == null) return false;

        return x < limitBounds.left + edgeMargin || x > limitBounds.right - edgeMargin ||
                y < limitBounds.top + edgeMargin || y > limitBounds.bottom - edgeMargin;
    }

    /**
     * Animates the pan back when a bounds check fails or the scale is below minimum. The allowed
     * range minX..maxX is computed for the target scale, and the first edge found exceeded picks
     * the target, moving the other axis too when it is also past an edge. With paddingX 0 and
     * limit left 0, a pan of (40, y) with y in range animates to (0, y).
     */
    public final void animateToBounds() {
        if (!isOutOfBounds() && scale >= minScale && !isBelowMinBounds()) {
            return;
        }

        // Targets use the clamped scale, which animateScaleToLimits animates toward alongside in
        // onGestureEnd.
        float tgtScale = scale < minScale ? minScale : scale;

        // Falls back to viewBounds when no limit bounds are set.
        RectF bounds = limitBounds != null ? limitBounds : viewBounds;
        if (bounds == null) {
            return;
        }

        float minX = bounds.left + paddingX;
        float minY = bounds.top + paddingY;
        float maxX = bounds.right - paddingX - contentBounds.width() * tgtScale;
        float maxY = bounds.bottom - paddingY - contentBounds.height() * tgtScale;

        Animator animator;

        if (this.panX > minX) {
            if (this.panY > minY) animator = new PanAnimator(new PointF(minX, minY));
            else if (this.panY < maxY) animator = new PanAnimator(new PointF(minX, maxY));
            else animator = new PanAnimator(new PointF(minX, this.panY));
        } else if (this.panY > minY) {
            if (this.panX > minX) animator = new PanAnimator(new PointF(minX, minY));
            else if (this.panX < maxX) animator = new PanAnimator(new PointF(maxX, minY));
            else animator = new PanAnimator(new PointF(this.panX, minY));
        } else if (this.panX < maxX) {
            if (this.panY < maxY) animator = new PanAnimator(new PointF(maxX, maxY));
            else if (this.panY > minY) animator = new PanAnimator(new PointF(maxX, minY));
            else animator = new PanAnimator(new PointF(maxX, this.panY));
        } else if (this.panY < maxY) {
            if (this.panX < maxX) animator = new PanAnimator(new PointF(maxX, maxY));
            else if (this.panX > minX) animator = new PanAnimator(new PointF(minX, maxY));
            else animator = new PanAnimator(new PointF(this.panX, maxY));
        } else {
            // No pan edge is exceeded, so only animateScaleToLimits may still act.
            return;
        }

        animator.start();
    }

    /**
     * Springs the scale back into [minScale, maxScale]; the pan is handled by animateToBounds.
     */
    public final void animateScaleToLimits() {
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
     * Applies a relative move, keeps lastX/lastY in step and notifies with the current scale.
     */
    public final void translateBy(float distanceX, float distanceY) {
        panX += lockX ? 0 : distanceX;
        panY += distanceY;

        lastX = panX;
        lastY = panY;

        if (listener != null) {
            listener.onTransformChanged(panX, panY, scale);
        }
    }

    /**
     * Called by the detector when a finger goes down, so a snap-back or zoom stops under the
     * finger.
     */
    @Override
    public void cancelAnimations() {
        if (panAnimator != null) panAnimator.cancel();
        if (scaleAnimator != null) scaleAnimator.cancel();
    }

    /**
     * Animates the pan from its value at construction to tgtPan over 350 ms, decelerating. The
     * constructor registers it as panAnimator, so the newest one is what cancelAnimations stops.
     */
    public class PanAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener,
            ValueAnimator.AnimatorListener {

        public PanAnimator(PointF tgtPan) {
            // The start value is taken here, so build the animator right before starting it.
            setObjectValues(new PointF(panX, panY), tgtPan);
            setEvaluator(new PointFEvaluator());
            setDuration(350L);
            setInterpolator(new DecelerateInterpolator());

            super.addListener(this);
            super.addUpdateListener(this);

            panAnimator = this;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF value = (PointF) valueAnimator.getAnimatedValue();

            ZoomController.this.panX = value.x;
            ZoomController.this.panY = value.y;

            ZoomController.this.lastX = ZoomController.this.panX;
            ZoomController.this.lastY = ZoomController.this.panY;

            if (listener != null) {
                listener.onTransformChanged(panX, panY, scale);
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            panning = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            panning = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            panning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Animates the scale from its value at construction to the target over 350 ms, writing scale
     * and lastScale each frame; it registers itself on construction like PanAnimator.
     */
    public class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener,
            ValueAnimator.AnimatorListener {

        public ScaleAnimator(float scale) {
            setObjectValues(ZoomController.this.scale, scale);
            setInterpolator(new DecelerateInterpolator());
            setDuration(350L);

            super.addListener(this);
            super.addUpdateListener(this);

            scaleAnimator = this;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            ZoomController.this.scale = (float) valueAnimator.getAnimatedValue();
            ZoomController.this.lastScale = ZoomController.this.scale;

            if (listener != null) {
                listener.onTransformChanged(panX, panY, lastScale);
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            scaling = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            scaling = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            scaling = false;
        }
    }

    /**
     * Pans so the content's displayed center stays put: that center is at pan + size * scale / 2,
     * so the pan shifts by (scale - tgtScale) * size / 2. Going from scale 1 to 2 on 1000 px wide
     * content moves panX by -500.
     */
    public void animateScaleAroundCenter(float tgtScale) {
        if (contentBounds == null) return;

        if (panAnimator != null) {
            panAnimator.cancel();
        }

        PointF tgtPan = new PointF();

        // Shift the pan by half the size change so the content center stays in place
        float startX = ZoomController.this.panX;
        float rectX = contentBounds.width();

        tgtPan.x = startX + ((scale - tgtScale) * rectX * .5f);

        float startY = ZoomController.this.panY;
        float rectY = contentBounds.height();

        tgtPan.y = startY + ((scale - tgtScale) * rectY * .5f);

        PanAnimator animator = new PanAnimator(tgtPan);
        animator.start();
    }

    /**
     * Returns to the fitted layout: pan to the centering padding and scale to minScale, which
     * fitToView set to the fit scale.
     */
    public void animateReset() {
        new PanAnimator(new PointF(paddingX, paddingY)).start();
        new ScaleAnimator(this.minScale).start();
    }

    public void animateTo(float x, float y, float scale) {
        new PanAnimator(new PointF(x, y)).start();
        new ScaleAnimator(scale).start();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Cancels a running pan first so two pan animators do not write the fields at once.
     */
    public void animatePanTo(float x, float y) {
        if (panAnimator != null) {
            panAnimator.cancel();
        }

        new PanAnimator(new PointF(x, y)).start();
    }

    public void setPanXValue(float panX) {
        this.panX = panX;
    }

    @Override
    public void onTap(float x, float y) {
        if (listener != null) listener.onTap(x, y);
    }

    public void setPanYValue(float panY) {
        this.panY = panY;
    }

    @Override
    public void onLongPress(float x, float y) {
        if (listener != null) listener.onLongPress(x, y);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Drag starts are reported to the listener the same way as drag moves.
     */
    @Override
    public void onDragStart(float x, float y, float distanceX, float distanceY, float totalX, float totalY) {
        onDragMove(x, y, distanceX, distanceY, totalX, totalY);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void onDragMove(float x, float y, float distanceX, float distanceY, float totalX, float totalY) {
        if (listener != null) listener.onDragMove(x, y, distanceX, distanceY, totalX, totalY);
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * x, y are the fling's starting velocity and vx, vy its per-frame step; the listener gets the
     * step times the current scale, while the controller translates by the unscaled, damped step.
     */
    @Override
    public void onFling(float x, float y, float vx, float vy) {
        if (listener != null) listener.onFling(x, y, vx * this.scale, vy * this.scale);

        // Dampen movement while outside the limit bounds
        vx = isOutOfBoundsX() ? vx / 3f : vx;
        vy = isOutOfBoundsY() ? vy / 3f : vy;

        translateBy(vx, vy);

        // Once the fling leaves the bounds it is cancelled 180 ms later, so it overshoots only
        // briefly.
        if (isOutOfBounds() || scale < minScale || isBelowMinBounds()) {
            final ZoomController c = this;

            handler.postDelayed(() -> {
                c.cancelFling();
            }, 180);
        }
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * When enabled, each gesture end snaps pan and scale back within limits before the listener
     * hears of it.
     */
    @Override
    public void onGestureEnd(int kind) {
        if (enabled) {
            animateToBounds();
            animateScaleToLimits();
        }

        if (listener != null) listener.onGestureEnd(kind);
    }

    @Override
    public void onPinch(float x, float y, float totalX, float totalY, float scaleFactor, float span) {

    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    /**
     * Forwarded to the detector, where it decides whether a long scroll's release keeps the
     * pending long press.
     */
    public void setDragEnabled(boolean enabled) {
        gestureDetector.setDragEnabled(enabled);
    }

    /**
     * Steps are cut to a third on an axis that is out of bounds, and the listener sees the damped
     * values before the pan moves; with no listener nothing moves.
     */
    @Override
    public void onScroll(float x, float y, float distanceX, float distanceY) {
        if (listener == null) return;

        distanceX = limitBounds != null && isOutOfBoundsX() ? distanceX / 3f : distanceX;
        distanceY = limitBounds != null && isOutOfBoundsY() ? distanceY / 3f : distanceY;

        listener.onScroll(x, y, distanceX, distanceY);

        translateBy(distanceX, distanceY);
    }

    public void setLimitBounds(RectF limitBounds) {
        this.limitBounds = limitBounds;
    }

    public void setMinBounds(RectF minBounds) {
        this.minBounds = minBounds;
    }

    public void setContentBounds(RectF contentBounds) {
        this.contentBounds = contentBounds;
    }

    /**
     * Cancels any running scale animation before starting the new one.
     */
    public void animateScaleTo(float scale) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        new ScaleAnimator(scale).start();
    }

    /**
     * Starts scale and pan together; both run 350 ms with the same interpolator, toward a pan
     * target chosen to keep the content center fixed.
     */
    public void zoomTo(float scale) {
        animateScaleTo(scale);
        animateScaleAroundCenter(scale);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public TransformListener getListener() {
        return listener;
    }

    public float getScale() {
        return scale;
    }

    public void setViewBounds(RectF viewBounds) {
        this.viewBounds = viewBounds;
    }

    /**
     * Every touch event of the hosting view should be passed here.
     */
    public void onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }
}
