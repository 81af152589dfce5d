/*
 * Immutable snapshot the camera screen renders. CameraMLViewModel builds the first one with marker
 * 1 for documents or 2 for a selfie, the cancel button shown and the capture button not hidden.
 */
package zenlaren;

/**
 * What the camera screen shows: its titles, the marker (1 ID, 2 face) and its buttons.
 */
public final class InstructionsState {

    public final String title;
    public final String subtitle;
    public final int markerType;
    public final boolean showCancelButton;
    public final boolean hideCaptureButton;

    public InstructionsState(String title, String subtitle, int markerType, boolean showCancelButton, boolean hideCaptureButton) {
        this.title = title;
        this.subtitle = subtitle;
        this.markerType = markerType;
        this.showCancelButton = showCancelButton;
        this.hideCaptureButton = hideCaptureButton;
    }
}
