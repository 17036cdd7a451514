// Stand-in for the image chooser library: starts the platform's pick-image or camera intent and,
// once the result comes back, copies the image into a file in the app's cache and hands that file
// to the listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * choose() starts the camera or gallery intent with the chooser type as its request code and
 * remembers the camera's target file. submit() then copies that file, if it is non-empty, or else
 * the returned URI into a new cache file on a thread named imagechooser. From that thread it
 * reports the copy's path, or the exception text, to the listener. reinitialize() puts the capture
 * path back when the manager is rebuilt between the two calls, for example after the activity is
 * recreated.
 */
public class ImageChooserManager {
    private final Activity mActivity;
    private final int mType;
    private ImageChooserListener mListener;
    private String mCapturePath;

    public ImageChooserManager(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        mListener = listener;
    }

    /**
     * Returns the file the camera writes to, or null when picking from the library.
     */
    public String choose() throws IOException {
        Intent intent;
        if (mType == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
            File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            mCapturePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (mType == ChooserType.REQUEST_PICK_PICTURE) {
            mCapturePath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            throw new IllegalArgumentException("unknown chooser type " + mType);
        }
        mActivity.startActivityForResult(intent, mType);
        return mCapturePath;
    }

    public void reinitialize(String path) {
        mCapturePath = path;
    }

    public void submit(final int requestCode, final Intent data) {
        final Uri uri = data != null ? data.getData() : null;
        final String capturePath = mCapturePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in;
                    if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE && capturePath != null
                            && new File(capturePath).length() > 0) {
                        in = new FileInputStream(capturePath);
                    } else if (uri != null) {
                        in = mActivity.getContentResolver().openInputStream(uri);
                    } else {
                        throw new IOException("no image was returned");
                    }
                    File out = new File(mActivity.getCacheDir(), "chosen_" + System.currentTimeMillis() + ".jpg");
                    copy(in, out);
                    if (out.length() == 0) {
                        out.delete();
                        throw new IOException("the chosen image is empty");
                    }
                    if (mListener != null) {
                        mListener.onImageChosen(new ChosenImage(out.getAbsolutePath()));
                    }
                } catch (Exception e) {
                    if (mListener != null) {
                        mListener.onError(e.toString());
                    }
                }
            }
        }, "imagechooser").start();
    }

    /**
     * A content URI through the app's FileProvider when the manifest declares one under
     * "<package>.imagechooser", else a file URI.
     */
    private Uri outputUri(File file) {
        String authority = mActivity.getPackageName() + ".imagechooser";
        if (mActivity.getPackageManager().resolveContentProvider(authority, 0) != null) {
            return FileProvider.getUriForFile(mActivity, authority, file);
        }
        return Uri.fromFile(file);
    }

    private static void copy(InputStream in, File out) throws IOException {
        if (in == null) {
            throw new IOException("cannot open the chosen image");
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
        }
    }
}
