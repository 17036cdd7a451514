// Stand-in for binding-collection-adapter: the item view as handed from a binding to the
// RecyclerView adapter.
package me.tatarka.bindingcollectionadapter;

public class ItemViewArg<T> {
    private final ItemView mItemView;

    public ItemViewArg(ItemView itemView) {
        mItemView = itemView;
    }

    public ItemView getItemView() {
        return mItemView;
    }
}
