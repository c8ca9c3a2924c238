// Stand-in for androidx.constraintlayout:constraintlayout (ConstraintLayout), not served as a jar
// here. It lays out its children from the app:layout_constraint* attributes: each axis on its own,
// a side anchored to the parent ("parent") or to a sibling's side, margins, bias (default 0.5),
// 0dp = match constraints (the space between the anchors, or layout_constraintWidth_percent /
// Height_percent of the parent), layout_constraintDimensionRatio ("w:h" or "W,w:h"/"H,w:h") and
// baseline alignment. Start/End are taken as Left/Right. Chains are not spread: two views that
// point at each other keep one side's constraint each. wrap_content sizes to the constrained
// children.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.weltalia.together.R;

public class ConstraintLayout extends ViewGroup {
    private int[] xPos = new int[0], yPos = new int[0], wSize = new int[0], hSize = new int[0];

    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One axis of the solver: X uses left/right, Y top/bottom. */
    private final class Axis {
        final boolean x;
        final int n;
        final int[] size, pos, reachStart, reachEnd;
        final byte[] state, reachState;
        int inner;

        Axis(boolean x, int[] size) {
            this.x = x;
            this.n = getChildCount();
            this.size = size;
            this.pos = new int[n];
            this.reachStart = new int[n];
            this.reachEnd = new int[n];
            this.state = new byte[n];
            this.reachState = new byte[n];
        }

        // anchors: [0] start target id, [1] side of the target (0 start, 1 end), [2],[3] for the end side
        int[] anchors(LayoutParams lp) {
            return x ? new int[]{lp.leftToLeft != UNSET ? lp.leftToLeft : lp.leftToRight, lp.leftToLeft != UNSET ? 0 : 1,
                    lp.rightToRight != UNSET ? lp.rightToRight : lp.rightToLeft, lp.rightToRight != UNSET ? 1 : 0}
                    : new int[]{lp.topToTop != UNSET ? lp.topToTop : lp.topToBottom, lp.topToTop != UNSET ? 0 : 1,
                    lp.bottomToBottom != UNSET ? lp.bottomToBottom : lp.bottomToTop, lp.bottomToBottom != UNSET ? 1 : 0};
        }

        /**
         * A GONE child's margins count as zero, as in the library, but the layout_goneMargin*
         * values that the library uses for views anchored to a GONE view are never read here.
         */
        int marginStart(View c) {
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            return c.getVisibility() == GONE ? 0 : x ? lp.leftMargin : lp.topMargin;
        }

        int marginEnd(View c) {
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            return c.getVisibility() == GONE ? 0 : x ? lp.rightMargin : lp.bottomMargin;
        }

        int param(LayoutParams lp) {
            return x ? lp.width : lp.height;
        }

        /** Index of the sibling with this id, -1 for the parent, -2 for none. */
        int target(int id) {
            if (id == UNSET) return -2;
            if (id == PARENT_ID || id == getId()) return -1;
            for (int i = 0; i < n; i++) if (getChildAt(i).getId() == id) return i;
            return -2;
        }

        /** Space the children need: the longest constrained run from one side to the other. */
        int wrapSize() {
            int need = 0;
            for (int i = 0; i < n; i++) need = Math.max(need, reach(i, true) + reach(i, false) - size[i]);
            return need;
        }

        private int reach(int i, boolean fromStart) {
            byte bit = (byte) (fromStart ? 1 : 2);
            int[] memo = fromStart ? reachStart : reachEnd;
            if ((reachState[i] & bit) != 0) return memo[i];
            reachState[i] |= bit;
            memo[i] = size[i];
            View c = getChildAt(i);
            int[] a = anchors((LayoutParams) c.getLayoutParams());
            int t = target(fromStart ? a[0] : a[2]);
            int side = fromStart ? a[1] : a[3];
            int margin = fromStart ? marginStart(c) : marginEnd(c);
            if (t == -1 && side == (fromStart ? 0 : 1)) memo[i] = margin + size[i];
            else if (t >= 0) {
                int r = reach(t, fromStart);
                boolean near = side == (fromStart ? 1 : 0);
                memo[i] = (near ? r : r - size[t]) + margin + size[i];
            }
            return memo[i];
        }

        /** Position of the anchor: a parent side or a resolved sibling side; NONE inside a cycle. */
        int anchor(int t, int side) {
            if (t == -1) return side == 0 ? 0 : inner;
            if (state[t] == 1) return NONE;
            resolve(t);
            return side == 0 ? pos[t] : pos[t] + size[t];
        }

        void resolve(int i) {
            if (state[i] != 0) return;
            state[i] = 1;
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int[] a = anchors(lp);
            int ts = target(a[0]), te = target(a[2]);
            int ms = marginStart(c), me = marginEnd(c);
            int p = param(lp);
            if (p == LayoutParams.MATCH_PARENT && c.getVisibility() != GONE) {
                ts = -1; a[1] = 0; te = -1; a[3] = 1;
            }
            int s = ts != -2 ? anchor(ts, a[1]) : NONE, e = te != -2 ? anchor(te, a[3]) : NONE;
            int b = x ? -2 : target(lp.baselineToBaseline);
            if (s != NONE && e != NONE) {
                if (c.getVisibility() != GONE && (p == LayoutParams.MATCH_PARENT || p == MATCH_CONSTRAINT
                        && (x ? lp.matchConstraintPercentWidth : lp.matchConstraintPercentHeight) < 0 && !ratioSized(lp))) {
                    size[i] = Math.max(0, e - me - s - ms);
                }
                float bias = x ? lp.horizontalBias : lp.verticalBias;
                pos[i] = s + ms + Math.round(bias * (e - me - s - ms - size[i]));
            } else if (s != NONE) {
                pos[i] = s + ms;
            } else if (e != NONE) {
                pos[i] = e - me - size[i];
            } else if (b >= 0 && anchor(b, 0) != NONE) {
                pos[i] = pos[b] + Math.max(0, getChildAt(b).getBaseline()) - Math.max(0, c.getBaseline());
            } else {
                pos[i] = 0;
            }
            state[i] = 2;
        }

        boolean ratioSized(LayoutParams lp) {
            return lp.ratio > 0 && (x ? lp.ratioSide == 'W' : lp.ratioSide == 'H');
        }

        void solve(int inner) {
            this.inner = inner;
            for (int i = 0; i < n; i++) resolve(i);
        }
    }

    private static int spec(int param, int available, int margins) {
        if (param >= 0 && param != MATCH_CONSTRAINT) return MeasureSpec.makeMeasureSpec(param, MeasureSpec.EXACTLY);
        if (available < 0) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int room = Math.max(0, available - margins);
        if (param == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(room, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = getChildCount();
        int padX = getPaddingLeft() + getPaddingRight(), padY = getPaddingTop() + getPaddingBottom();
        int wMode = MeasureSpec.getMode(widthMeasureSpec), hMode = MeasureSpec.getMode(heightMeasureSpec);
        int availW = wMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padX);
        int availH = hMode == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - padY);
        wSize = new int[n];
        hSize = new int[n];
        // 1. natural sizes
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int mx = lp.leftMargin + lp.rightMargin, my = lp.topMargin + lp.bottomMargin;
            int ws = lp.width == MATCH_CONSTRAINT && lp.matchConstraintPercentWidth >= 0 && availW >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.round(availW * lp.matchConstraintPercentWidth), MeasureSpec.EXACTLY)
                    : spec(lp.width, availW, mx);
            // Width follows the ratio here only when the height is a fixed size, e.g. height 90
            // with 16:9 gives 160; the library also derives it from a wrap_content height, which
            // here leaves the width measured AT_MOST instead.
            if (lp.width == MATCH_CONSTRAINT && lp.ratioSide == 'W' && lp.height > 0) {
                ws = MeasureSpec.makeMeasureSpec(Math.round(lp.height * lp.ratio), MeasureSpec.EXACTLY);
            }
            c.measure(ws, spec(lp.height, availH, my));
            wSize[i] = c.getMeasuredWidth();
            hSize[i] = c.getMeasuredHeight();
        }
        // 2. horizontal
        Axis ax = new Axis(true, wSize);
        int innerW = wMode == MeasureSpec.EXACTLY ? availW
                : wMode == MeasureSpec.AT_MOST ? Math.min(availW, ax.wrapSize()) : ax.wrapSize();
        ax.solve(innerW);
        // 3. heights for the final widths
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            if (lp.height == MATCH_CONSTRAINT && lp.ratioSide == 'H') {
                hSize[i] = Math.round(wSize[i] / lp.ratio);
                continue;
            }
            int hs = lp.height == MATCH_CONSTRAINT && lp.matchConstraintPercentHeight >= 0 && availH >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.round(availH * lp.matchConstraintPercentHeight), MeasureSpec.EXACTLY)
                    : spec(lp.height, availH, lp.topMargin + lp.bottomMargin);
            c.measure(MeasureSpec.makeMeasureSpec(wSize[i], MeasureSpec.EXACTLY), hs);
            hSize[i] = c.getMeasuredHeight();
        }
        // 4. vertical
        Axis ay = new Axis(false, hSize);
        int innerH = hMode == MeasureSpec.EXACTLY ? availH
                : hMode == MeasureSpec.AT_MOST ? Math.min(availH, ay.wrapSize()) : ay.wrapSize();
        ay.solve(innerH);
        // 5. final sizes
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            c.measure(MeasureSpec.makeMeasureSpec(wSize[i], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(hSize[i], MeasureSpec.EXACTLY));
        }
        xPos = ax.pos;
        yPos = ay.pos;
        setMeasuredDimension(resolveSize(Math.max(innerW + padX, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(innerH + padY, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = Math.min(getChildCount(), xPos.length);
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int left = getPaddingLeft() + xPos[i], top = getPaddingTop() + yPos[i];
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private static final int NONE = Integer.MIN_VALUE;
    public static final int PARENT_ID = 0;
    public static final int UNSET = -1;
    public static final int MATCH_CONSTRAINT = 0;

    public static class LayoutParams extends MarginLayoutParams {
        public int leftToLeft = UNSET, leftToRight = UNSET, rightToLeft = UNSET, rightToRight = UNSET;
        public int topToTop = UNSET, topToBottom = UNSET, bottomToTop = UNSET, bottomToBottom = UNSET;
        public int baselineToBaseline = UNSET;
        public float horizontalBias = 0.5f, verticalBias = 0.5f;
        public float matchConstraintPercentWidth = -1f, matchConstraintPercentHeight = -1f;
        /** dimensionRatio as width / height, and the side it sizes ('W', 'H' or 0). */
        float ratio;
        char ratioSide;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Only the attributes matched below are read; the library's min and max sizes,
            // layout_constrainedWidth/Height, layout_constraintWidth_default and circular
            // constraints have no effect here.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            for (int k = 0; k < a.getIndexCount(); k++) {
                int i = a.getIndex(k);
                if (i == R.styleable.ConstraintLayout_Layout_layout_constraintHorizontal_bias) horizontalBias = a.getFloat(i, 0.5f);
                else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintVertical_bias) verticalBias = a.getFloat(i, 0.5f);
                else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintWidth_percent) matchConstraintPercentWidth = a.getFloat(i, 1f);
                else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintHeight_percent) matchConstraintPercentHeight = a.getFloat(i, 1f);
                else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintDimensionRatio) setRatio(a.getString(i));
                else {
                    // "@id/x" gives the id, "parent" the enum value PARENT_ID
                    TypedValue v = a.peekValue(i);
                    int id = v == null ? UNSET : v.resourceId != 0 ? v.resourceId : v.data;
                    if (i == R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toLeftOf
                            || i == R.styleable.ConstraintLayout_Layout_layout_constraintStart_toStartOf) leftToLeft = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintLeft_toRightOf
                            || i == R.styleable.ConstraintLayout_Layout_layout_constraintStart_toEndOf) leftToRight = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintRight_toLeftOf
                            || i == R.styleable.ConstraintLayout_Layout_layout_constraintEnd_toStartOf) rightToLeft = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintRight_toRightOf
                            || i == R.styleable.ConstraintLayout_Layout_layout_constraintEnd_toEndOf) rightToRight = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintTop_toTopOf) topToTop = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintTop_toBottomOf) topToBottom = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toTopOf) bottomToTop = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintBottom_toBottomOf) bottomToBottom = id;
                    else if (i == R.styleable.ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf) baselineToBaseline = id;
                }
            }
            a.recycle();
            if (ratio > 0 && ratioSide == 0) {
                ratioSide = width == MATCH_CONSTRAINT && height != MATCH_CONSTRAINT ? 'W'
                        : height == MATCH_CONSTRAINT ? 'H' : 0;
            }
        }

        private void setRatio(String s) {
            if (s == null) return;
            s = s.trim();
            int comma = s.indexOf(',');
            if (comma > 0) {
                ratioSide = Character.toUpperCase(s.charAt(0));
                s = s.substring(comma + 1);
            }
            int colon = s.indexOf(':');
            try {
                ratio = colon < 0 ? Float.parseFloat(s)
                        : Float.parseFloat(s.substring(0, colon)) / Float.parseFloat(s.substring(colon + 1));
            } catch (NumberFormatException e) {
                ratio = 0;
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
