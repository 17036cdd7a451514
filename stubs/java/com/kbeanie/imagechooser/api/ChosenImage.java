// Stand-in for the image chooser library: the chosen image, copied into the app's cache.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String mPath;

    public ChosenImage(String path) {
        mPath = path;
    }

    public String getFileThumbnail() {
        return mPath;
    }
}
