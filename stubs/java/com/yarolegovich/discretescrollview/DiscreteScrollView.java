// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no
// registry serves: only the members the app calls. A horizontal RecyclerView that settles on one
// item (PagerSnapHelper) and tells its listeners when a scroll starts, goes on and ends there.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<ScrollStateChangeListener<ViewHolder>> listeners = new ArrayList<>();
    private ScaleTransformer transformer;
    private int currentPosition;
    private boolean idle = true;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        setClipToPadding(false);
    }

    // Side padding lets every item, the first and the last too, settle in the middle.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            final int padding = (getWidth() - getChildAt(0).getWidth()) / 2;
            if (padding != getPaddingLeft()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setPadding(padding, 0, padding, 0);
                    }
                });
            }
        }
    }

    // Settles the item in the middle, as a swipe that ends on it would.
    @Override
    public void smoothScrollToPosition(int position) {
        View target = layoutManager.findViewByPosition(position);
        if (target == null) {
            super.smoothScrollToPosition(position);
        } else {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, target);
            smoothScrollBy(distance[0], distance[1]);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addScrollStateChangeListener(ScrollStateChangeListener<T> listener) {
        listeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        ViewHolder current = findViewHolderForAdapterPosition(currentPosition);
        boolean wasIdle = idle;
        idle = state == SCROLL_STATE_IDLE;
        if (state == SCROLL_STATE_IDLE) {
            View snapped = snapHelper.findSnapView(layoutManager);
            int position = snapped == null ? NO_POSITION : getChildAdapterPosition(snapped);
            if (position != NO_POSITION && position != currentPosition) {
                currentPosition = position;
                for (ScrollStateChangeListener<ViewHolder> listener : listeners) {
                    listener.onScrollEnd(getChildViewHolder(snapped), position);
                }
            }
        } else if (wasIdle && current != null) {
            for (ScrollStateChangeListener<ViewHolder> listener : listeners) {
                listener.onScrollStart(current, currentPosition);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = (child.getLeft() + child.getWidth() / 2f - center) / Math.max(1, child.getWidth());
            if (transformer != null) {
                transformer.transformItem(child, offset);
            }
        }
        View snapped = snapHelper.findSnapView(layoutManager);
        int newPosition = snapped == null ? currentPosition : getChildAdapterPosition(snapped);
        // scrollPosition receives dx, the pixel distance of this scroll step, unlike the library,
        // which passes a value between -1 and 1 for how far the scroll has gone towards the next
        // item.
        for (ScrollStateChangeListener<ViewHolder> listener : listeners) {
            listener.onScroll(dx, currentPosition, newPosition,
                    findViewHolderForAdapterPosition(currentPosition), findViewHolderForAdapterPosition(newPosition));
        }
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
