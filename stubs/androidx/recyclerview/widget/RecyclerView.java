package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX RecyclerView: creates and binds a view for every item of its adapter and shows them
 * in a scroll view inside itself, as a list or a grid. Without setLayoutManager, the layout XML chooses:
 * android:orientation (vertical by default) and android:columnCount (span count, 1 by default).
 * Every notify call rebinds all items, so holder positions stay right.
 */
public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int[] ATTRS = {android.R.attr.orientation, android.R.attr.columnCount};

    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layout;
    private LinearLayout content;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int orientation = a.getInt(0, VERTICAL);
        int columns = a.getInt(1, 1);
        a.recycle();
        setLayoutManager(new GridLayoutManager(context, Math.max(columns, 1), orientation, false));
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        boolean vertical = layout.orientation == VERTICAL;
        FrameLayout scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        content = new LinearLayout(getContext());
        content.setOrientation(layout.orientation);
        scroller.addView(content, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        removeAllViews();
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rebuild();
    }

    /** Kept for callers; changes are shown without animation. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.views.add(this);
        }
        rebuild();
    }

    /** Binds every item (reusing the holders made before) and lays the views out in lines of spanCount. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        content.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1).position = -1;
        }
        LinearLayout line = null;
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                ViewHolder made = adapter.onCreateViewHolder(this, 0);
                made.params = made.itemView.getLayoutParams();
                holders.add(made);
            }
            ViewHolder holder = holders.get(i);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            View view = holder.itemView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams lp = holder.params instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) holder.params)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ViewGroup parent = content;
            if (layout.spanCount > 1) {
                // A grid: lines across the scroll direction, each item one equal share of its line.
                if (i % layout.spanCount == 0) {
                    line = new LinearLayout(getContext());
                    line.setOrientation(layout.orientation == VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    line.setWeightSum(layout.spanCount);
                    addInOrder(content, line, layout.orientation == VERTICAL
                            ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
                if (layout.orientation == VERTICAL) {
                    lp.width = 0;
                } else {
                    lp.height = 0;
                }
                lp.weight = 1;
                parent = line;
            }
            addInOrder(parent, view, lp);
        }
    }

    private void addInOrder(ViewGroup parent, View view, ViewGroup.LayoutParams lp) {
        parent.addView(view, layout.reverse ? 0 : parent.getChildCount(), lp);
    }

    /** The part of a layout manager this stand-in reads: direction, span count and reverse order. */
    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        int spanCount = 1;
        boolean reverse;
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        /** The item view's own layout params, from which each layout starts. */
        ViewGroup.LayoutParams params;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position last bound, -1 when the item is gone. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebuild();
            }
        }
    }
}
