// Stand-in for binding-collection-adapter: which layout each list item is inflated with and
// which binding variable receives the item.
package me.tatarka.bindingcollectionadapter;

public final class ItemView {
    private final int mBindingVariable;
    private final int mLayoutRes;

    private ItemView(int bindingVariable, int layoutRes) {
        mBindingVariable = bindingVariable;
        mLayoutRes = layoutRes;
    }

    public static ItemView of(int bindingVariable, int layoutRes) {
        return new ItemView(bindingVariable, layoutRes);
    }

    public int bindingVariable() {
        return mBindingVariable;
    }

    public int layoutRes() {
        return mLayoutRes;
    }
}
