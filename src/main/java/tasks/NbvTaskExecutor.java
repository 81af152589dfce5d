/*
 * Gates and starts NBV tasks: isBlocked checks connectivity, isBusy checks the running slot, and
 * execute fills the slot and hands the task to SdkCore. The task clears the slot itself when done.
 */
package tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.bradenex.bradenex_library.api.callbacks.BradenexCallback;
import io.bradenex.bradenex_library.errors.BradenexError;

import core.SdkCore;

/**
 * Runs an NBV service's tasks, one at a time, on the SdkCore's worker thread.
 */
public final class NbvTaskExecutor {

    public final SdkCore sdkCore;
    private final Context context;
    /**
     * Volatile because the worker thread clears it while other threads read it in isBusy.
     */
    volatile Runnable running;

    public NbvTaskExecutor(Context context, SdkCore sdkCore) {
        this.context = context;
        this.sdkCore = sdkCore;
    }

    /**
     * Without a network connection no task can run: the callback gets ESN-101.
     */
    public boolean isBlocked(BradenexCallback callback) {
        // getActiveNetworkInfo returns null with no active network, which counts as blocked just
        // like a disconnected one.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return false;
        }
        callback.onFailure(new BradenexError("ESN-101"));
        return true;
    }

    /**
     * True while a task runs.
     */
    public boolean isBusy(BradenexCallback callback) {
        return running != null;
    }

    public void execute(Runnable task) {
        // Set before the hand-off so isBusy is already true when execute returns.
        running = task;
        sdkCore.execute(task);
    }
}
