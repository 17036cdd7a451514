// Stand-in for the image chooser library: called from a background thread once the chosen image
// is copied, or on failure.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
