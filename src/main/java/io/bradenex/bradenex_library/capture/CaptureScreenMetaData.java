/*
 * Immutable pair of titles; when a CameraMLViewModel has one, getInitialInstructions takes both
 * its title and subtitle, even a null one, instead of the mode's string resources.
 */
package io.bradenex.bradenex_library.capture;

/**
 * The titles the app gives the capture screen in place of the library's own.
 */
public class CaptureScreenMetaData {

    private final String title;
    private final String subtitle;

    public CaptureScreenMetaData(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
