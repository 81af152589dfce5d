/*
 * Holds the one bitmap a capture produced; FrameProcessor builds it from a preview frame already
 * scaled to the requested width and height.
 */
package io.bradenex.bradenex_library.capture;

import android.graphics.Bitmap;

/**
 * A captured image, at the size that startCapture settled.
 */
public class CaptureResult {

    private final Bitmap image;

    public CaptureResult(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
