/*
 * Sends every server request of the library as a JSON POST and delivers its outcome to a callback.
 * The public calls queue a task on one worker thread, and request does the HTTP work there.
 * Through a single Handler it posts upload progress, then the status, then exactly one onResult or
 * onFailure to the main thread, so they arrive in that order. The caller's factory turns a 200
 * answer into the right result type; any other status, and any I/O or JSON failure, becomes a
 * BradenexError.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.api.callbacks.UploadCallback;
import io.bradenex.bradenex_library.api.result.BaseBradenexResult;
import io.bradenex.bradenex_library.api.result.InitializationResult;
import io.bradenex.bradenex_library.capture.CaptureResult;
import io.bradenex.bradenex_library.errors.BradenexError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * The library's one client of the server. Each request is a JSON POST to baseUrl + "/" + path,
 * made on a worker thread; its outcome reaches the callback on the main thread. An answer other
 * than 200 is a failure with the error code it names.
 */
public final class SdkCore {

    /** The client that create made last; the NBV services reach the server through it. */
    public static SdkCore instance;

    /**
     * Upload chunk size; progress is posted once per chunk. A 40000-byte body goes out as 16384,
     * 16384 and 7232 bytes, reporting 16384, 32768 and 40000 of 40000.
     */
    private static final int CHUNK = 16 * 1024;

    private final String baseUrl;
    private final String apiKey;
    /**
     * A single thread, so requests run one at a time in the order they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Every post goes through this one main-thread Handler, so posts arrive in the order request
     * made them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SdkCore(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    public static SdkCore create(Context context, String baseUrl, String apiKey) {
        // Each call replaces instance; objects built earlier keep the client they already read.
        instance = new SdkCore(baseUrl, apiKey);
        return instance;
    }

    public void initialize(BradenexCallback callback) {
        send("initialize", json("apiKey", apiKey), callback, InitializationResult::new);
    }

    /**
     * Logs the NBV user in.
     */
    public void initialize(String userName, String password, BradenexCallback callback) {
        send("nbv/initialize", json("userName", userName, "password", password), callback, BaseBradenexResult::new);
    }

    /**
     * Asks the server to call phoneNumber; the result's data names the number that will call.
     */
    public void requestFlashCall(String token, String phoneNumber, BradenexCallback callback) {
        send("nbv/flash-call", json("token", token, "phoneNumber", phoneNumber), callback, BaseBradenexResult::new);
    }

    /**
     * Uploads a document's captures (back is null for a passport) for extraction. The images are
     * encoded on the worker thread.
     */
    public void extract(String document, String token, CaptureResult front, CaptureResult back,
                        UploadCallback callback, Function<JSONObject, BaseBradenexResult> result) {
        // Encoding runs inside the task, so the bitmaps are compressed off the caller's thread; a
        // null back or a null token is left out of the body.
        execute(() -> request("extract/" + document, json("token", token, "front", encode(front), "back", encode(back)), callback, result));
    }

    public void send(String path, JSONObject body, BradenexCallback callback, Function<JSONObject, BaseBradenexResult> result) {
        execute(() -> request(path, body, callback, result));
    }

    public void execute(Runnable task) {
        worker.execute(task);
    }

    /**
     * Makes the request on the calling thread. An UploadCallback hears of the upload's progress and
     * of its end before the outcome.
     */
    public void request(String path, JSONObject body, BradenexCallback callback, Function<JSONObject, ? extends BaseBradenexResult> result) {
        BaseBradenexResult outcome = null;
        BradenexError error = null;
        try {
            // Counted in UTF-8 bytes rather than characters, so the fixed length matches what is
            // written: "é" is one char but two bytes.
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body is streamed with a Content-Length of exactly bytes.length, without the
            // connection buffering it whole.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0; sent < bytes.length; ) {
                    int length = Math.min(CHUNK, bytes.length - sent);
                    out.write(bytes, sent, length);
                    sent += length;
                    // A final copy of sent for the lambda, so each posted progress keeps its own
                    // value.
                    int progress = sent;
                    if (callback instanceof UploadCallback) {
                        mainHandler.post(() -> ((UploadCallback) callback).onUploadProgress(progress, bytes.length));
                    }
                }
            }
            // Waits for the server's status; onUploadingDone gets it before the result or failure
            // is posted.
            int status = connection.getResponseCode();
            if (callback instanceof UploadCallback) {
                mainHandler.post(() -> ((UploadCallback) callback).onUploadingDone(status));
            }
            // Bodies of 4xx and 5xx answers come from the error stream, which may be null, in
            // which case read gives "{}". A body that is not JSON throws JSONException and ends as
            // ES100.
            JSONObject answer = new JSONObject(read(status < 400 ? connection.getInputStream() : connection.getErrorStream()));
            if (status == 200) {
                // The answer may still hold an "error"; it then reaches onResult inside the
                // result, so callers check getError.
                outcome = result.apply(answer);
            } else {
                // A non-200 answer without an error field fails with ES100, for example a 404 with
                // an empty body.
                error = new BradenexError(answer.optString("error", "ES100"));
            }
        } catch (IOException | JSONException e) {
            // Connection, write and read failures and unparseable bodies all become ES100.
            error = new BradenexError("ES100");
        }
        BaseBradenexResult delivered = outcome;
        BradenexError failure = error;
        // A single post for the outcome, queued after every progress and status post.
        mainHandler.post(() -> {
            if (failure == null) {
                callback.onResult(delivered);
            } else {
                callback.onFailure(failure);
            }
        });
    }

    /**
     * A JSON object of name, value pairs; a null value leaves its name out.
     */
    public static JSONObject json(Object... pairs) {
        // Names sit at even indexes and each value at the index after its name. An odd count
        // throws ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                body.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException from put, such as one for a NaN number, surfaces as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    private static String encode(CaptureResult capture) {
        // A missing capture or image gives null, which json leaves out of the body.
        if (capture == null || capture.getImage() == null) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        capture.getImage().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // JPEG at quality 90, then Base64 without line breaks, so the image sits in the JSON as
        // one unbroken string.
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            // An answer without a body.
            return "{}";
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream stream = in) {
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        }
        // Decoded only once all bytes are in, so a character split between two reads is not
        // broken.
        return text.toString("UTF-8");
    }
}
