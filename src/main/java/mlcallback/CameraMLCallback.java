/*
 * One-method hook that FrameProcessor calls to start and stop the capture marker's animation.
 */
package mlcallback;

/**
 * What the camera screen offers its view model.
 */
public interface CameraMLCallback {
    void setMarkerAnimating(boolean isAnimating);
}
