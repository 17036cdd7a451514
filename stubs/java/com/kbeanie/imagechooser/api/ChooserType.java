// Stand-in for the image chooser library: the request codes that tell a picked image from a
// camera picture.
package com.kbeanie.imagechooser.api;

public class ChooserType {
    public static final int REQUEST_PICK_PICTURE = 0x1a1;
    public static final int REQUEST_CAPTURE_PICTURE = 0x1a2;
}
