package be.draletor.viewmodel;

import android.databinding.BaseObservable;

/**
 * Base for view models that have a listener lifecycle. Both hooks do nothing by default.
 */
public abstract class PMUViewModel extends BaseObservable {

    /**
     * Hook for subclasses to register their listeners.
     */
    public void addListeners() {

    }

    /**
     * Hook for subclasses to unregister their listeners.
     */
    public void removeListeners() {

    }
}
