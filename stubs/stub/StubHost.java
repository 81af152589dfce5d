package stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import zenlaren.CameraMLFragment;

/**
 * STAND-IN for the phone's devices under Robolectric: a back camera (ShadowCamera) whose preview
 * surface it makes available and whose preview frames it makes up, and the call log as a content
 * provider that incoming calls are written to. It also runs the main looper for the app.
 */
public final class StubHost {

    private StubHost() {
    }

    /**
     * Runs the main thread's messages until done holds, for ten seconds at most.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the app was not told in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void addCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Makes the capture screen's preview surface available.
     */
    public static void showSurface(CameraMLFragment screen) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.viewModel.preview.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Gives the running camera one made-up NV21 preview frame of its preview size.
     */
    public static void feedFrame(CameraMLFragment screen) {
        Camera camera = screen.viewModel.cameraSource.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i * 7);
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /**
     * What the phone and its user do on the capture screen: the surface comes, a frame is shown,
     * the capture button is pressed and the next frame is taken.
     */
    public static void takePicture(CameraMLFragment screen) {
        showSurface(screen);
        feedFrame(screen);
        screen.captureButton.performClick();
        feedFrame(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void registerCallLog() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /**
     * A missed call from number comes in now, and the call log's observers are told.
     */
    public static void incomingCall(Context context, String number) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        context.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }

    /**
     * The call log: its calls in an SQLite table with the columns of CallLog.Calls.
     */
    public static final class CallLogProvider extends ContentProvider {

        private SQLiteDatabase calls;

        @Override
        public boolean onCreate() {
            calls = SQLiteDatabase.create(null);
            calls.execSQL("CREATE TABLE calls (number TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores uri and returns every call that the selection matches, whereas the
            // platform's call log provider narrows a calls/ID uri to that one call.
            return calls.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, calls.insert("calls", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Gives null for every uri, unlike the platform's call log provider, which reports the
            // calls' MIME type.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Removes nothing and returns 0, unlike the platform's call log provider, which
            // deletes the matching calls; update below likewise changes nothing.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
