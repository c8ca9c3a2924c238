package app.imagezoom;

/**
 * Receiver of the gestures that TouchGestureDetector recognises. Every method does nothing until
 * overridden. A fling is reported once at its start, with its velocity, to onFling(vx, vy), and
 * then frame by frame to onFling(vx, vy, x, y); a drag move goes on to onDrag.
 */
public abstract class GestureListener {
    public void cancelAnimations() {
    }

    public void onDown(float x, float y) {
    }

    public void onTap(float x, float y) {
    }

    public void onLongPress(float x, float y) {
    }

    public void onFlingStart(float velocityX, float velocityY) {
        onFling(velocityX, velocityY);
    }

    public void onFling(float velocityX, float velocityY) {
    }

    public void onFling(float velocityX, float velocityY, float x, float y) {
    }

    public void onFlingEnd(int kind) {
    }

    public void onDragStart(float x, float y, float distanceX, float distanceY, float totalX, float totalY) {
    }

    public void onDragMove(float x, float y, float distanceX, float distanceY, float totalX, float totalY) {
        onDrag(distanceX, distanceY, totalX, totalY);
    }

    public void onLongDragStart(float x, float y, float distanceX, float distanceY, float totalX, float totalY) {
    }

    public void onDrag(float distanceX, float distanceY, float totalX, float totalY) {
    }

    public void onScroll(float x, float y, float distanceX, float distanceY) {
    }

    public void onPinch(float x, float y, float totalX, float totalY, float scaleFactor, float span) {
    }

    public void onGestureEnd(int kind) {
    }

    public void onTouchStateChanged(int state) {
    }

    public void onDirectionChange(int direction) {
    }

    public void onPointerCountChanged(int count) {
    }
}
