package com.company.community.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * Toggles the soft keyboard: shows it when hidden, hides it when shown.
     */
    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isSoftShowing(Activity activity) {
        return getKeyboardHeight(activity) > 0;
    }

    /**
     * Calls the listener each time the keyboard opens or closes.
     */
    public static void observeSoftKeyboard(final Activity activity, final OnSoftKeyboardChangeListener listener) {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean visible;

            @Override
            public void onGlobalLayout() {
                int height = getKeyboardHeight(activity);
                if (visible != height > 0) {
                    visible = height > 0;
                    listener.onSoftKeyBoardChange(height, visible);
                }
            }
        });
    }

    /**
     * The part of the window hidden by the keyboard; a gap under a quarter of the window is taken
     * for system bars.
     */
    private static int getKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getHeight() - rect.bottom;
        return height > decorView.getHeight() / 4 ? height : 0;
    }
}
