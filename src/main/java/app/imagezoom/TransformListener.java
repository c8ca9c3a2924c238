package app.imagezoom;

/**
 * Receiver of ZoomController: the gestures, plus each change of pan and scale, handed on to
 * onTransform.
 */
public abstract class TransformListener extends GestureListener {
    public void onTransformChanged(float panX, float panY, float scale) {
        onTransform(panX, panY, scale);
    }

    public void onTransform(float panX, float panY, float scale) {
    }
}
