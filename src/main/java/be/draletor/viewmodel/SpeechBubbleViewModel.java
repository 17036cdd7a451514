/*
 * Shows a speech bubble only when the local service manager has finished loading and holds zero
 * service locations. addListeners registers a callback and runs update straight away, so the
 * bubble state is right before any change arrives; later updates run on property id 20.
 */
package be.draletor.viewmodel;

import android.content.res.Resources;
import android.databinding.Observable;

import be.draletor.TaxiSingleton;
import be.draletor.manager.LocalServiceManager;
import be.draletor.view.client.SpeechBubbleView;

public class SpeechBubbleViewModel extends PMUViewModel {

    private SpeechBubbleView mView;
    private final LocalServiceManager mLocalServiceManager;

    public SpeechBubbleViewModel(SpeechBubbleView view, Resources res) {
        super();
        mView = view;
        mLocalServiceManager = TaxiSingleton.getInstance().getLocalServiceManager();
    }

    /**
     * Loaded with 0 locations: show. Loaded with 1 or more: hide. Not loaded yet: hide, regardless
     * of the list.
     */
    private void update() {
        if (mLocalServiceManager.isLoaded()) {
            if (mLocalServiceManager.getServiceLocations().size() == 0) {
                mView.show();
            } else {
                mView.hide();
            }
        } else {
            mView.hide();
        }
    }

    @Override
    public void addListeners() {
        super.addListeners();

        mLocalServiceManager.addOnPropertyChangedCallback(mLocalServiceListener);
        update();
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        mLocalServiceManager.removeOnPropertyChangedCallback(mLocalServiceListener);
    }

    private Observable.OnPropertyChangedCallback mLocalServiceListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Other property ids are ignored, so update runs only on this id.
            if (i == 20) {
                update();
            }
        }
    };


}
