// Stand-in for binding-collection-adapter: a RecyclerView adapter that inflates each item's layout
// with the data binding library and sets the item on the binding. An ObservableList is watched
// while the adapter is attached, and its changes are passed on to the RecyclerView.
package me.tatarka.bindingcollectionadapter;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Inflates every item with the single ItemView's layout, which also serves as its view type, and
 * sets the item on the layout's binding variable, throwing if the layout has no such variable. An
 * ObservableList is watched only between attach and detach, and while attached, setItems moves the
 * watch to the new list.
 */
public class BindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<BindingRecyclerViewAdapter.BindingViewHolder> {

    public interface ItemIds<T> {
        long getItemId(int position, T item);
    }

    static class BindingViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private ItemViewArg<T> mItemViewArg;
    private List<T> mItems;
    private ItemIds<T> mItemIds;
    private RecyclerView mRecyclerView;
    private final ObservableList.OnListChangedCallback<ObservableList<T>> mCallback =
            new ObservableList.OnListChangedCallback<ObservableList<T>>() {
                @Override
                public void onChanged(ObservableList<T> sender) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
                    // A move of several items redraws the whole list here, rather than reporting
                    // each item's move.
                    if (itemCount == 1) {
                        notifyItemMoved(fromPosition, toPosition);
                    } else {
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            };

    public BindingRecyclerViewAdapter(ItemViewArg<T> arg) {
        mItemViewArg = arg;
    }

    /**
     * A binding passes a new argument on every pass; the items are redrawn only if the item view
     * itself changed.
     */
    public void setItemViewArg(ItemViewArg<T> arg) {
        ItemView old = itemView();
        mItemViewArg = arg;
        if (old != itemView()) {
            notifyDataSetChanged();
        }
    }

    public void setItemIds(ItemIds<T> itemIds) {
        mItemIds = itemIds;
        setHasStableIds(itemIds != null);
    }

    public void setItems(List<T> items) {
        if (mItems == items) {
            return;
        }
        if (mRecyclerView != null) {
            unobserve(mItems);
            observe(items);
        }
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        observe(mItems);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        unobserve(mItems);
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        // With no item view yet the list counts as empty, so no item is bound without one.
        return mItems == null || itemView() == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItemIds == null ? position : mItemIds.getItemId(position, mItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return itemView().layoutRes();
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int layoutRes) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutRes, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        ItemView itemView = itemView();
        if (!holder.binding.setVariable(itemView.bindingVariable(), mItems.get(position))) {
            throw new IllegalStateException("the layout of item view " + itemView.layoutRes()
                    + " has no variable " + itemView.bindingVariable());
        }
        holder.binding.executePendingBindings();
    }

    private ItemView itemView() {
        return mItemViewArg == null ? null : mItemViewArg.getItemView();
    }

    @SuppressWarnings("unchecked")
    private void observe(List<T> items) {
        if (items instanceof ObservableList) {
            ((ObservableList<T>) items).addOnListChangedCallback(mCallback);
        }
    }

    @SuppressWarnings("unchecked")
    private void unobserve(List<T> items) {
        if (items instanceof ObservableList) {
            ((ObservableList<T>) items).removeOnListChangedCallback(mCallback);
        }
    }
}
