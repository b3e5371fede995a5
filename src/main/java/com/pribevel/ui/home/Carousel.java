package com.pribevel.ui.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of CarouselItems laid out as a horizontal carousel, a vertical list or a grid. Subclasses
 * assign adapter in init() before calling super.init(), and pick the layout in getMode().
 */
public abstract class Carousel<T> extends RecyclerView {
    private static final String TAG = "Carousel";

    public enum Mode {
        HORIZONTAL,
        VERTICAL,
        GRID
    }

    protected Adapter adapter;

    /**
     * Applied by subclasses to the items they create; null keeps the items' own colour.
     */
    protected Integer itemTitleColor;

    private List<T> data;
    private Result.Observer<T> onItemClickObserver;
    private Result.Observer<T> onItemLongClickObserver;

    public Carousel(Context context) {
        super(context);
        init();
    }

    public Carousel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Carousel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets the layout manager for getMode(), the spacing between items and the adapter.
     */
    protected void init() {
        final Mode mode = getMode();
        switch (mode) {
            case GRID:
                setLayoutManager(new GridLayoutManager(getContext(), getGridColumnsCount()) {
                    @Override
                    public boolean canScrollVertically() {
                        return Carousel.this.canScrollVertically() && super.canScrollVertically();
                    }
                });
                break;
            case VERTICAL:
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return Carousel.this.canScrollVertically() && super.canScrollVertically();
                    }
                });
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                break;
        }

        final int listSpacing = getListSpacing();
        final int sideSpacing = getSideSpacing();
        final int columns = Math.max(1, getGridColumnsCount());
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == NO_POSITION) {
                    return;
                }
                int count = state.getItemCount();
                switch (mode) {
                    case HORIZONTAL:
                        // Spacing between items only, none after the last.
                        outRect.right = position < count - 1 ? listSpacing : 0;
                        break;
                    case VERTICAL:
                        outRect.bottom = position < count - 1 ? listSpacing : 0;
                        break;
                    case GRID:
                        // The side spacing is split between the cells of a row.
                        int column = position % columns;
                        outRect.left = column * sideSpacing / columns;
                        outRect.right = sideSpacing - (column + 1) * sideSpacing / columns;
                        outRect.bottom = listSpacing;
                        break;
                }
            }
        });

        if (adapter != null) {
            adapter.carousel = this;
        }
        setAdapter(adapter);
    }

    protected Mode getMode() {
        return Mode.HORIZONTAL;
    }

    /**
     * Space between two items in the direction of the list, in pixels.
     */
    protected int getListSpacing() {
        return (int) getResources().getDimension(R.dimen.carousel_horizontal_spacing);
    }

    /**
     * Space between the columns of a grid, in pixels.
     */
    protected int getSideSpacing() {
        return 0;
    }

    protected int getGridColumnsCount() {
        return 1;
    }

    /**
     * Vertical lists and grids scroll unless this returns false.
     */
    protected boolean canScrollVertically() {
        return true;
    }

    public void setData(List<T> data) {
        this.data = data;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The data the adapter shows; unlike getData(), subclasses do not override it.
     */
    private List<T> getItemsData() {
        return data;
    }

    public void setItemTitleColor(@ColorInt int color) {
        itemTitleColor = color;
    }

    public void setOnItemClickObserver(Result.Observer<T> onItemClickObserver) {
        this.onItemClickObserver = onItemClickObserver;
    }

    public void setOnItemLongClickObserver(Result.Observer<T> onItemLongClickObserver) {
        this.onItemLongClickObserver = onItemLongClickObserver;
    }

    /**
     * Redraws the items, e.g. after their data objects changed.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the items before the shown ones.
     */
    public void prependData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<T> merged = new ArrayList<>(items);
        if (data != null) {
            merged.addAll(data);
        }
        data = merged;
        if (adapter != null) {
            adapter.notifyItemRangeInserted(0, items.size());
        }
    }

    /**
     * Puts the items after the shown ones.
     */
    public void appendData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data != null ? data.size() : 0;
        List<T> merged = data != null ? new ArrayList<>(data) : new ArrayList<T>();
        merged.addAll(items);
        data = merged;
        if (adapter != null) {
            adapter.notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * Shows the data of the carousel it is set on; subclasses create the holders.
     */
    public static abstract class Adapter<D> extends RecyclerView.Adapter<Adapter.ViewHolder> {
        private Carousel<D> carousel;

        /**
         * The data shown, never null.
         */
        public List<D> getItems() {
            List<D> data = carousel != null ? carousel.getItemsData() : null;
            return data != null ? data : Collections.<D>emptyList();
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final D item = getItems().get(position);
            final Carousel<D> owner = carousel;
            // The observers are read at tap time, so ones set after binding are used too.
            holder.bind(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (owner != null && owner.onItemClickObserver != null) {
                        owner.onItemClickObserver.onComplete(new Result<>(true, item));
                    }
                }
            }, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (owner == null || owner.onItemLongClickObserver == null) {
                        return false;
                    }
                    owner.onItemLongClickObserver.onComplete(new Result<>(true, item));
                    return true;
                }
            });
        }

        /**
         * Holds one CarouselItem.
         */
        public static class ViewHolder<V> extends RecyclerView.ViewHolder {
            protected final CarouselItem<V> item;

            public ViewHolder(CarouselItem<V> item) {
                super(item);
                this.item = item;
            }

            public void bind(V data, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
                item.setData(data);
                item.setOnClickListener(onClickListener);
                item.setOnLongClickListener(onLongClickListener);
            }
        }
    }
}
