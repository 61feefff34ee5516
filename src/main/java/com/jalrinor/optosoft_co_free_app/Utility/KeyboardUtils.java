/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding needs a window
 * token, taken from the given field or from the activity's focused view. Showing waits on a
 * background thread for a delay and then requests the keyboard on the main thread.
 */
package com.jalrinor.optosoft_co_free_app.Utility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Context context, EditText edt) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown, unlike HIDE_IMPLICIT_ONLY.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // find the currently focused view, so we can grab the correct window
        // token from it.
        View view = activity.getCurrentFocus();
        // If no view currently has focus, create a new one.
        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showDelayedKeyboard(final Context context, final View view) {
        // Default delay of 100 ms.
        KeyboardUtils.showDelayedKeyboard(context, view, 100);
    }

    /**
     * AsyncTask.execute runs tasks one at a time on a shared serial executor, so two calls made
     * together show the keyboard after about 100 and then 200 ms.
     */
    public static void showDelayedKeyboard(final Context context, final View view, final int mills) {
        // Show keyboard
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Sleeping here rather than on the main thread keeps the UI responsive during
                    // the delay; an interrupt ends the wait early and the keyboard is still
                    // requested.
                    Thread.sleep(mills);
                } catch (InterruptedException e) {
                    // ignore
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                InputMethodManager mInputMgr = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // onPostExecute runs on the main thread after the sleep; SHOW_IMPLICIT marks the
                // request as not coming directly from the user.
                mInputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }.execute();
    }
}
