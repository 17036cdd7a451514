// Stand-in for binding-collection-adapter: turns an ItemView from a view model into the argument
// the adapter setters take.
package me.tatarka.bindingcollectionadapter;

public class BindingCollectionAdapters {
    public static <T> ItemViewArg<T> toItemViewArg(ItemView itemView) {
        return new ItemViewArg<>(itemView);
    }
}
