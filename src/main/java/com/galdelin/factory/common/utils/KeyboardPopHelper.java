package com.galdelin.factory.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the focused input above the soft keyboard. After monitor(), each layout pass of the root
 * view compares the window's visible area with the screen: when the keyboard covers the focused
 * bound EditText, the root view is moved up until the field's bottom plus bottomMargin (dp) is
 * just above the keyboard, then by offset (px, negative is further up); when the keyboard goes
 * away the root view moves back.
 */
public class KeyboardPopHelper {

    private final Activity activity;
    private final List<EditText> editTexts = new ArrayList<>();
    private View rootView;
    private boolean monitorFocusSizeChanged = true;
    private int bottomMargin;
    private int offset;

    private KeyboardPopHelper(Activity activity) {
        this.activity = activity;
    }

    public static KeyboardPopHelper instance(Activity activity) {
        return new KeyboardPopHelper(activity);
    }

    public KeyboardPopHelper bindEditText(EditText... editTexts) {
        this.editTexts.addAll(Arrays.asList(editTexts));
        return this;
    }

    /**
     * The view that is moved; it should hold the bound fields.
     */
    public KeyboardPopHelper bindRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    /**
     * Whether a focus move between bound fields while the keyboard is up moves the root view
     * again; otherwise only the keyboard showing or hiding does.
     */
    public KeyboardPopHelper setMonitorFocusSizeChanged(boolean monitorFocusSizeChanged) {
        this.monitorFocusSizeChanged = monitorFocusSizeChanged;
        return this;
    }

    public KeyboardPopHelper setBottomMargin(int bottomMarginDp) {
        this.bottomMargin = bottomMarginDp;
        return this;
    }

    public KeyboardPopHelper setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public void monitor() {
        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean keyboardShown = false;

            @Override
            public void onGlobalLayout() {
                boolean shown = keyboardHeight() > 0;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    adjust(shown);
                }
            }
        });
        if (monitorFocusSizeChanged) {
            observer.addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
                if (keyboardHeight() > 0) {
                    adjust(true);
                }
            });
        }
    }

    /**
     * Height of the part of the window the keyboard covers; 0 when hidden. A cover of less than a
     * quarter of the window is taken as a system bar, not a keyboard.
     */
    private int keyboardHeight() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int windowHeight = decor.getRootView().getHeight();
        int covered = windowHeight - visible.bottom;
        return covered > windowHeight / 4 ? covered : 0;
    }

    private void adjust(boolean keyboardShown) {
        EditText focused = null;
        for (EditText editText : editTexts) {
            if (editText.hasFocus()) {
                focused = editText;
                break;
            }
        }
        if (!keyboardShown || focused == null) {
            rootView.setTranslationY(0);
            return;
        }
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        // The field's place without the current move, so a second adjust does not add up.
        int fieldBottom = location[1] - (int) rootView.getTranslationY() + focused.getHeight();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMargin,
                activity.getResources().getDisplayMetrics());
        int cover = fieldBottom + margin - visible.bottom;
        rootView.setTranslationY(cover > 0 ? -cover + offset : 0);
    }
}
