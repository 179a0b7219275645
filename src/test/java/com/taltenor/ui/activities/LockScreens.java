package com.taltenor.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.taltenor.R;
import com.taltenor.patternlockview.PatternLockView;

import java.time.Duration;

/** What a user's finger does on the lock screens: keys on the PIN pad, a drawn pattern. */
public final class LockScreens {
    private LockScreens() {
    }

    public static void pin(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            screen.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
        settle();
    }

    /** Draws through the dots given by their index (0 top left to 8 bottom right). */
    public static void draw(Activity screen, int... dots) {
        PatternLockView view = screen.findViewById(R.id.lock_view);
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    view.getPaddingLeft() + (dot % 3 + 0.5f) * cellWidth, view.getPaddingTop() + (dot / 3 + 0.5f) * cellHeight, 0));
        }
    }

    static String message(Activity screen) {
        return ((android.widget.TextView) screen.findViewById(R.id.tvSecondary)).getText().toString();
    }

    /** Lets the shake of a message and the screen's short delays run out. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
