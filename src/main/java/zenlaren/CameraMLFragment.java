package zenlaren;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import captureflow.CaptureController;
import captureflow.CaptureListener;
import mlcallback.CameraMLCallback;
import io.bradenex.bradenex_library.R;
import io.bradenex.bradenex_library.capture.CaptureScreenMetaData;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSource;
import io.bradenex.bradenex_library.capture.v2.camera.CameraSourcePreview;
import io.bradenex.bradenex_library.errors.BradenexError;

import java.io.IOException;

/**
 * Hosts a camera capture screen. onCreateView inflates the layout, looks up the views and builds a
 * CameraMLViewModel, and on every resume the caller-set public fields are copied into that view
 * model. onResume then applies the view model's initial instructions, replaces the preview view
 * and starts the camera source once its surface exists, while onPause and the cancel button stop
 * it. Failures go to the listener, cast to CaptureController, with error ES201. The countdown
 * timer and isCapturing are reset on each stop, cancel, marker-stop and failure path.
 */
public final class CameraMLFragment extends Fragment implements CameraMLCallback {
    /**
     * screenMetaData, captureMode, frameWidth and frameHeight are copied into the view model in
     * onResume, so values set while paused take effect on the next resume.
     */
    public CaptureScreenMetaData screenMetaData;
    /**
     * Every report casts this to CaptureController, so it must be one.
     */
    public CaptureListener listener;
    public Integer captureMode;
    public ImageButton captureButton;
    public CameraMLViewModel viewModel;
    public FrameLayout previewFrameLayout;
    public ProgressBar progressBar;
    public Integer frameWidth;
    public Integer frameHeight;
    /**
     * When true, onPause skips the onCaptureStopped report.
     */
    public boolean paused;
    public boolean isCapturing;
    public TextView titleTextView;
    public TextView subtitleTextView;
    public ImageButton cancelButton;
    public TextView liveInstructionsTextView;
    public ImageView markerImageView;
    public CaptureTimer countDownTimer;
    public boolean captureDone;

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.ml_camera_fragment, container, false);
        progressBar = rootView.findViewById(R.id.ml_progress_bar);
        captureButton = rootView.findViewById(R.id.ml_capture_button);
        previewFrameLayout = rootView.findViewById(R.id.ml_preview_frame_layout);

        titleTextView = rootView.findViewById(R.id.ml_camera_instructions_title_text_view);
        subtitleTextView = rootView.findViewById(R.id.ml_camera_instructions_subtitle_text_view);
        cancelButton = rootView.findViewById(R.id.ml_cancel_capture_image_button);
        liveInstructionsTextView = rootView.findViewById(R.id.ml_camera_live_instructions_text_view);
        markerImageView = rootView.findViewById(R.id.ml_marker_image_view);

        isCapturing = false;
        //set up models and listeners
        viewModel = new CameraMLViewModel(requireActivity(), previewFrameLayout, this);
        // This must run after the buttons are looked up above, since it attaches listeners to
        // them.
        setupClickListeners();
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        //pass capture settings on to the view model
        viewModel.captureMode = captureMode;
        viewModel.frameWidth = frameWidth;
        viewModel.frameHeight = frameHeight;
        viewModel.screenMetaData = screenMetaData;
        // When this is null, the texts, marker and button visibility keep their current values.
        InstructionsState initialInstructions = viewModel.getInitialInstructions();
        if (initialInstructions != null) {
            titleTextView.setText(initialInstructions.title);
            subtitleTextView.setText(initialInstructions.subtitle);
            // Marker type 1 shows the ID marker and type 2 the square face marker, and any other
            // value leaves the current image in place.
            switch (initialInstructions.markerType) {
                case 1:
                    markerImageView.setImageResource(R.drawable.id_mark_with_animation);
                    break;
                case 2:
                    markerImageView.setImageResource(R.drawable.face_mark_with_animation_square);
            }
            if (initialInstructions.showCancelButton) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            if (initialInstructions.hideCaptureButton) {
                captureButton.setVisibility(View.GONE);
            } else {
                captureButton.setVisibility(View.VISIBLE);
            }
        }
        // A null camera source is reported as ES201, but the method goes on: a preview is still
        // added, and the try block below returns at its null check, so nothing starts.
        if (viewModel.cameraSource == null) {
            Log.e("CameraMLViewModel", "CameraSource is null");
            ((CaptureController) listener).onFailed(new BradenexError("ES201"), captureMode);
            if (countDownTimer != null) countDownTimer.cancel();
            isCapturing = false;
        }

        //start preview, in place of the one that an earlier resume added
        if (viewModel.preview != null) viewModel.previewContainer.removeView(viewModel.preview);
        // The new preview wraps whatever cameraSource is now, including null.
        viewModel.preview = new CameraSourcePreview(viewModel.context, viewModel.cameraSource);
        viewModel.previewContainer.addView(viewModel.preview);
        // The inner catch logs an IOException from setSurfaceHolder or start and hands it on to
        // the outer catch, which releases the camera and reports ES201.
        try {
            CameraSourcePreview preview = viewModel.preview;
            CameraSource source = viewModel.cameraSource;
            preview.cameraSource = source;
            // startRequested is recorded before the surface check. If the surface is not yet
            // available, the method returns with the request marked but the camera not started
            // here.
            preview.startRequested = true;
            if (source == null || !preview.surfaceAvailable) {
                return;
            }
            try {
                source.setSurfaceHolder(preview.surfaceHolder);
                preview.cameraSource.start();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "surfaceCreated: error setting camera preview: ", e);
                throw new IllegalStateException(e);
            }
        } catch (Exception e) {
            // The source is released and cleared, so the view model holds no camera after a failed
            // start.
            viewModel.cameraSource.release();
            viewModel.cameraSource = null;
            Log.e("CameraMLViewModel", "Unable to start camera source.", e);
            ((CaptureController) listener).onFailed(new BradenexError("ES201"), captureMode);
            if (countDownTimer != null) countDownTimer.cancel();
            isCapturing = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unless paused is set, this reports a stop with true, while a cancel tap reports false.
        if (!paused && listener != null) {
            ((CaptureController) listener).onCaptureStopped(captureMode, true);
        }
        if (viewModel != null) {
            CameraSourcePreview preview = viewModel.preview;
            // stop, rather than release, keeps the source, so the next onResume can set it on a
            // new preview and start it again.
            if (preview.cameraSource != null) preview.cameraSource.stop();
            preview.startRequested = false;
        }
        if (countDownTimer != null) countDownTimer.cancel();
        isCapturing = false;
    }

    public final void setMarkerAnimating(boolean isAnimating) {
        // The cast requires the current marker drawable to be Animatable.
        Animatable animatable = (Animatable) markerImageView.getDrawable();
        if (isAnimating) {
            animatable.start();
        } else {
            animatable.stop();
            if (countDownTimer != null) countDownTimer.cancel();
            isCapturing = false;
            // Mode 3 gets the face marker and every other mode the ID marker, which restores the
            // image after the animation stops.
            if (captureMode == 3) {
                markerImageView.setImageResource(R.drawable.face_mark_with_animation_square);
            } else {
                markerImageView.setImageResource(R.drawable.id_mark_with_animation);
            }
        }
    }

    public final void setupClickListeners() {
        captureButton.setOnClickListener(this::onCaptureClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onCaptureClicked(View view) {
        if (viewModel != null) {
            // Capture is requested through the frame processor's flag. The button is swapped for
            // the progress bar whether or not an overlay exists.
            if (viewModel.previewOverlay != null) viewModel.previewOverlay.frameProcessor.captureRequested = true;
            captureButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void onCancelClicked(View view) {
        // Without a listener or a view model, the tap does nothing, and the camera keeps running.
        if (listener == null || viewModel == null) {
            return;
        }
        ((CaptureController) listener).onCaptureStopped(captureMode, false);
        CameraSourcePreview preview = viewModel.preview;
        if (preview.cameraSource != null) preview.cameraSource.stop();
        preview.startRequested = false;
        if (countDownTimer != null) countDownTimer.cancel();
        isCapturing = false;
    }
}
