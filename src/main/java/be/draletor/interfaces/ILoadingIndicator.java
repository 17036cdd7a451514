package be.draletor.interfaces;

/**
 * Show and hide calls are counted, so every show must be balanced by exactly one hide or the
 * indicator stays on screen.
 */
public interface ILoadingIndicator {

    /**
     * Will show a progress bar that is visible on top of the action bar
     */
    public void showProgressBar();

    /**
     * Removes a progress bar from the action bar if there is at least one more progress bar that is visible, if there
     * is not larger than one visible progress bar the progress bar is set to GONE
     */
    public void hideProgressBar();

    /**
     * Will show a large progress bar in the center of the activity that makes the whole activity not clickable any longer
     */
    public void showLoading();

    /**
     * Removes a progress dialog from the screen if there is at least 1 more progress indicator visible, if there is not
     * larger than 1 then the progress dialog is hidden and the user can click on screen elements again
     */
    public void hideLoading();

}
