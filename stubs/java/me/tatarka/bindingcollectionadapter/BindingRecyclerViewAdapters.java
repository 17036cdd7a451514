// Stand-in for binding-collection-adapter: the binding adapters the generated bindings call to
// give a RecyclerView its layout manager and its list of items.
package me.tatarka.bindingcollectionadapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import me.tatarka.bindingcollectionadapter.factories.BindingRecyclerViewAdapterFactory;

public class BindingRecyclerViewAdapters {
    public static void setLayoutManager(RecyclerView recyclerView, LayoutManagers.LayoutManagerFactory layoutManagerFactory) {
        recyclerView.setLayoutManager(layoutManagerFactory.create(recyclerView));
    }

    /**
     * Keeps the adapter already on the RecyclerView and gives it the new item view and items.
     */
    @SuppressWarnings("unchecked")
    public static <T> void setAdapter(RecyclerView recyclerView, ItemViewArg<T> arg, List<T> items,
                                      BindingRecyclerViewAdapterFactory factory,
                                      BindingRecyclerViewAdapter.ItemIds<T> itemIds) {
        BindingRecyclerViewAdapter<T> adapter = null;
        if (recyclerView.getAdapter() instanceof BindingRecyclerViewAdapter) {
            adapter = (BindingRecyclerViewAdapter<T>) recyclerView.getAdapter();
        }
        if (adapter == null) {
            adapter = factory != null ? factory.create(recyclerView, arg) : new BindingRecyclerViewAdapter<T>(arg);
            adapter.setItemIds(itemIds);
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItemViewArg(arg);
            adapter.setItems(items);
        }
    }
}
