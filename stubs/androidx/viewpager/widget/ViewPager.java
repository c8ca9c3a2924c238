// Stand-in for androidx.viewpager:viewpager (ViewPager), not served as a jar here. It pages
// horizontally through its adapter's pages, keeping the current page and offscreenPageLimit pages
// on each side instantiated; a drag or fling moves to the next or previous page, setCurrentItem
// jumps or slides there, and page-change listeners hear scroll offsets, selection and scroll state.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's ViewPager, this one has no saved instance state, decor views, page margins
 * or page transformer. It has no way to change the offscreen limit of one page per side, and shows
 * no edge glow when dragged past either end.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final class Item {
        Object object;
        int position;
    }

    private PagerAdapter adapter;
    private final List<Item> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private int currentItem;
    private int offscreenPageLimit = 1;
    private int scrollState = SCROLL_STATE_IDLE;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFling;
    private float downX, downY, lastX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledPagingTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (Item it : items) this.adapter.destroyItem(this, it.position, it.object);
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        int target = item * pageWidth();
        if (smoothScroll && getWidth() > 0 && target != getScrollX()) {
            scroller.forceFinished(true);
            // The slide here always lasts 300 ms; the library scales its duration with the
            // distance and the fling velocity, up to 600 ms.
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
            setScrollState(SCROLL_STATE_SETTLING);
            postOnAnimation(settler);
        } else {
            scroller.forceFinished(true);
            scrollTo(target, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
        }
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrollStateChanged(state);
    }

    /** Instantiates the pages around the current one and destroys the others. */
    void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        int from = Math.max(0, currentItem - offscreenPageLimit);
        int to = Math.min(count - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            Item it = items.get(i);
            if (it.position < from || it.position > to) {
                items.remove(i);
                adapter.destroyItem(this, it.position, it.object);
            }
        }
        for (int p = from; p <= to; p++) {
            if (itemAt(p) == null) {
                Item it = new Item();
                it.position = p;
                it.object = adapter.instantiateItem(this, p);
                items.add(it);
            }
        }
        Item current = itemAt(currentItem);
        if (current != null) adapter.setPrimaryItem(this, currentItem, current.object);
        adapter.finishUpdate(this);
    }

    private Item itemAt(int position) {
        for (Item it : items) if (it.position == position) return it;
        return null;
    }

    private Item itemForView(View child) {
        for (Item it : items) if (adapter.isViewFromObject(child, it.object)) return it;
        return null;
    }

    void dataSetChanged() {
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            Item it = items.get(i);
            int p = adapter.getItemPosition(it.object);
            if (p == PagerAdapter.POSITION_UNCHANGED) continue;
            if (p == PagerAdapter.POSITION_NONE) {
                items.remove(i);
                adapter.destroyItem(this, it.position, it.object);
            } else {
                it.position = p;
            }
        }
        adapter.finishUpdate(this);
        int count = adapter.getCount();
        // Unlike the library, the current index is only clamped to the new count here. It does not
        // follow the current page when the adapter moves it, and no onPageSelected is sent when
        // the clamp changes it.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        populate();
        scrollTo(currentItem * pageWidth(), 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.forceFinished(true);
        scrollTo(currentItem * (w - getPaddingLeft() - getPaddingRight()), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Item it = adapter == null ? null : itemForView(child);
            int left = getPaddingLeft() + (it == null ? 0 : it.position * w);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int w = pageWidth();
        if (w <= 0) return;
        int position = l / w;
        int offsetPixels = l - position * w;
        for (OnPageChangeListener lis : new ArrayList<>(listeners)) {
            lis.onPageScrolled(position, offsetPixels / (float) w, offsetPixels);
        }
    }

    /** Runs the slide to the current page one frame at a time. */
    private final Runnable settler = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (scrollState == SCROLL_STATE_SETTLING) {
                scrollTo(scroller.getFinalX(), 0);
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) return false;
        return direction < 0 ? getScrollX() > 0 : getScrollX() < (adapter.getCount() - 1) * pageWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                // Unlike the library, this never leaves the gesture to a child that can itself
                // scroll horizontally. A move need only be wider than tall here, where the library
                // wants the x move to exceed twice the y move.
                if (!dragging && dx > touchSlop && dx > dy) startDrag(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) return false;
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) startDrag(ev);
                if (dragging) {
                    // a drag reaches the neighbouring pages only
                    int w = pageWidth();
                    int min = Math.max(0, (currentItem - 1) * w);
                    int max = Math.min((adapter.getCount() - 1) * w, (currentItem + 1) * w);
                    int x = Math.round(getScrollX() + lastX - ev.getX());
                    lastX = ev.getX();
                    scrollTo(Math.max(min, Math.min(max, x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int w = Math.max(1, pageWidth());
                    int position = getScrollX() / w;
                    float offset = (getScrollX() - position * w) / (float) w;
                    // A quick release alone picks the next or previous page here. The library also
                    // needs a minimum drag distance for a fling, and without one it favours the
                    // page the drag started on, needing 0.6 of a page to switch rather than a
                    // half.
                    int target = Math.abs(vx) > minFling ? (vx < 0 ? position + 1 : position)
                            : Math.round(position + offset);
                    dragging = false;
                    setCurrentItem(Math.max(currentItem - 1, Math.min(currentItem + 1, target)), true);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
