// Stand-in for androidx.appcompat:appcompat (AppCompatImageView), not served as a jar here:
// an ImageView that also reads app:srcCompat and app:tint.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weltalia.together.R;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        this(context, null);
    }

    public AppCompatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) return;
        // Only srcCompat and tint are read here; the library also applies app:tintMode and the
        // background tint attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppCompatImageView, defStyleAttr, 0);
        int src = a.getResourceId(R.styleable.AppCompatImageView_srcCompat, 0);
        if (src != 0) setImageResource(src);
        ColorStateList tint = a.getColorStateList(R.styleable.AppCompatImageView_tint);
        if (tint != null) setImageTintList(tint);
        a.recycle();
    }
}
