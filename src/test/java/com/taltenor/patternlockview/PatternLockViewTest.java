/*
 * Drives the pattern view with synthetic touch events and records, through a listener, each
 * callback it fires in order, ending with the string that PatternUtils makes of the finished
 * pattern.
 */
package com.taltenor.patternlockview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.taltenor.patternlockview.listener.OnPatternListener;
import com.taltenor.patternlockview.utils.PatternUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PatternLockViewTest {

    /** A drag across the top row and down the right column picks up the dots it jumps over. */
    @Test
    public void dragThroughDotsGivesTheirIndexes() {
        // Built from a bare activity with no attribute set and never attached to a window, so the
        // layout call below is what gives it its 300 by 300 size.
        final PatternLockView view = new PatternLockView(Robolectric.buildActivity(Activity.class).get(), null);
        view.layout(0, 0, 300, 300);
        final List<String> calls = new ArrayList<>();
        view.addPatternListener(new OnPatternListener() {
            public void onPatternStart() { calls.add("start"); }
            public void onPatternCleared() { calls.add("cleared"); }
            public void onPatternCellAdded(List<PatternLockView.Dot> pattern) { calls.add("+" + pattern.size()); }
            public void onPatternDetected(List<PatternLockView.Dot> pattern) {
                calls.add(PatternUtils.patternToString(view, pattern));
            }
        });
        // The touches go down at (50,50), then move to (250,50) and on to (250,250). The expected
        // 01258 includes dots 1 and 5, where no event lands, so the drag must pick up the dots it
        // crosses, and the cell-added count climbs to five. No cleared call is expected.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_UP, 250, 250);
        assertEquals("[start, +1, +2, +3, +4, +5, 01258]", calls.toString());
    }

    /**
     * Each event gets the same down and event time and no meta state, so only the action and the
     * position differ from call to call.
     */
    private static void touch(PatternLockView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
