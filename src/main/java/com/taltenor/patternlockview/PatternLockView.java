/*
 * Touch events drive the view: onTouchEvent sends each pointer position, including the points
 * batched into a move event, to moveTo, which maps it to a grid cell and records a hit through
 * addDot. addDot keeps three pieces of state in step (the ordered pattern list, the selected flags
 * and the selectedAt pickup times) and tells the listeners. onDraw reads that same state, using
 * the pickup times to grow dots and extend path segments over the animation durations, and keeps
 * asking for frames until every animation ends. setDotCount allocates the grid arrays, so it must
 * run before any drawing or touch; the constructor calls it.
 */
package com.taltenor.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.taltenor.patternlockview.listener.OnPatternListener;
import com.taltenor.ui.activities.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An n x n grid of dots through which the user draws a path by touch. The listeners hear when a
 * drawing starts, each dot it picks up, the finished pattern and when it is cleared. A dot jumped
 * over on a straight line between two picked dots is picked up on the way. View mode 0 shows the
 * last pattern as correct, 1 as drawn, 2 as wrong.
 */
public class PatternLockView extends View {

    /** One dot of the grid, by row and column. */
    public static class Dot {
        public final int row;
        public final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private final List<OnPatternListener> listeners = new ArrayList<>();
    /**
     * Dots in pickup order; listeners only ever get copies of it, so they cannot change the stored
     * pattern.
     */
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexed [row][column] and kept in step with pattern, so a dot is added at most once per
     * gesture.
     */
    private boolean[][] selected;
    /**
     * Uptime in milliseconds when each dot was picked; clearPattern leaves it alone because it is
     * only read for dots marked selected.
     */
    private long[][] selectedAt;
    private int dotCount;
    private int dotNormalSize;
    private int dotSelectedSize;
    private boolean aspectRatioEnabled;
    private int aspectRatio;
    private int viewMode;
    /**
     * Durations are in milliseconds; zero or less turns the animation off, because progress then
     * returns 1.
     */
    private int dotAnimationDuration = 190;
    private int pathEndAnimationDuration = 100;
    private final int normalStateColor = 0xFF2196F3;
    private int correctStateColor = 0xFF4CAF50;
    private final int wrongStateColor = 0xFFF4511E;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private boolean drawing;
    private float touchX, touchY;
    private LoginActivity loginActivity;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled to pixels; at density 2 a dot is 20 px, a picked dot 48 px and
        // the path 6 px wide.
        float density = getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Allocates selected and selectedAt, which onDraw and moveTo index, so it has to run
        // before the view is drawn or touched.
        setDotCount(3);
    }

    /** The lock screen whose pager stops swiping while a pattern is drawn. */
    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // New arrays sized to the grid; the old pattern is dropped because its dots may lie
        // outside the new grid.
        selected = new boolean[dotCount][dotCount];
        selectedAt = new long[dotCount][dotCount];
        pattern.clear();
        requestLayout();
        invalidate();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        this.dotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        paint.setStrokeWidth(pathWidth);
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    /** 0 makes the view square on its smaller side, 1 takes the width as height, 2 the height as width. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        this.dotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        this.pathEndAnimationDuration = pathEndAnimationDuration;
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    /** In stealth mode neither the path nor the picked dots are shown. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void addPatternListener(OnPatternListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio == 1) {
            height = width;
        } else if (aspectRatio == 2) {
            width = height;
        } else {
            // Mode 0, or any value other than 1 and 2: a 300 x 500 measure becomes 300 x 300.
            width = height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        // With a width of 330, padding of 15 on each side and 3 dots, each cell is 300 / 3 = 100
        // px wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        // Middle of the cell: column 1 in the example above gives 15 + 1.5 * 100 = 165.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        boolean animating = false;
        // While a finger is down the path always has the normal color; afterwards the view mode
        // picks it.
        int color = drawing || viewMode == 1 ? normalStateColor
                : viewMode == 2 ? wrongStateColor : correctStateColor;
        paint.setColor(color);
        // Stealth mode hides the path and the picked dots except in the wrong mode, so a failed
        // pattern is still shown.
        boolean showPath = !inStealthMode || viewMode == 2;
        if (showPath) {
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                // Each segment grows toward the dot it ends at, timed from that dot's pickup: 50
                // ms into a 100 ms duration draws it half way.
                float p = progress(now - selectedAt[to.row][to.column], pathEndAnimationDuration);
                animating |= p < 1;
                float x0 = centerX(from.column), y0 = centerY(from.row);
                canvas.drawLine(x0, y0, x0 + (centerX(to.column) - x0) * p,
                        y0 + (centerY(to.row) - y0) * p, paint);
            }
            if (drawing && !pattern.isEmpty()) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
            }
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                float size = dotNormalSize;
                if (selected[row][column] && showPath) {
                    // Picked dots grow from the normal to the selected size: 20 to 48 px over 190
                    // ms gives 34 px at 95 ms.
                    float p = progress(now - selectedAt[row][column], dotAnimationDuration);
                    animating |= p < 1;
                    size += (dotSelectedSize - dotNormalSize) * p;
                    // Set again for each dot because the else branch switches the paint to the
                    // normal color.
                    paint.setColor(color);
                } else {
                    paint.setColor(normalStateColor);
                }
                canvas.drawCircle(centerX(column), centerY(row), size / 2, paint);
            }
        }
        // Stops requesting frames once every segment and dot has reached full progress.
        if (animating) postInvalidateOnAnimation();
    }

    private static float progress(long elapsed, int duration) {
        return duration <= 0 ? 1 : Math.min(1f, elapsed / (float) duration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views while input is off.
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Swiping is turned back on in both the up and the cancel case.
                if (loginActivity != null) loginActivity.setSwipeEnabled(false);
                // Each new touch wipes the previous pattern and its view mode before the first dot
                // is picked.
                clearPattern();
                viewMode = 0;
                drawing = true;
                for (OnPatternListener listener : listeners) listener.onPatternStart();
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return false;
                // Points batched into one move event are replayed in order so that a fast swipe
                // does not skip dots.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                // Runs before the drawing check, so swiping is turned back on whether or not a
                // pattern was being drawn.
                if (loginActivity != null) loginActivity.setSwipeEnabled(true);
                if (!drawing) return false;
                drawing = false;
                // A gesture that picked no dot is reported as cleared, not as a pattern.
                if (pattern.isEmpty()) {
                    for (OnPatternListener listener : listeners) listener.onPatternCleared();
                } else {
                    for (OnPatternListener listener : listeners) listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (loginActivity != null) loginActivity.setSwipeEnabled(true);
                // Unlike up, a cancel throws the drawn pattern away before telling the listeners.
                drawing = false;
                clearPattern();
                for (OnPatternListener listener : listeners) listener.onPatternCleared();
                return true;
        }
        return false;
    }

    private void clearPattern() {
        pattern.clear();
        // A fresh array clears every flag in one step.
        selected = new boolean[dotCount][dotCount];
        invalidate();
    }

    /** Picks up the dot under the point, with any dot it jumped over on the way from the last one. */
    private void moveTo(float x, float y) {
        touchX = x;
        touchY = y;
        invalidate();
        float cellWidth = cellWidth(), cellHeight = cellHeight();
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        // The explicit x and y checks are needed because the int cast truncates toward zero, so a
        // point up to one cell left of or above the grid would otherwise map to column or row 0.
        if (x < getPaddingLeft() || y < getPaddingTop() || column >= dotCount || row >= dotCount
                || selected[row][column]) return;
        // Only the inner part of a cell counts: with 100 px cells a touch must be within 35 px of
        // the center, so a path can pass near a cell's corner without picking it.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) return;
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int dRow = row - last.row, dColumn = column - last.column;
            // The dots strictly between the last dot and this one lie at multiples of the step set
            // by the gcd: (0,0) to (2,2) gives gcd 2 and picks (1,1), while (0,0) to (1,2) gives
            // gcd 1 and no dot between.
            int steps = gcd(Math.abs(dRow), Math.abs(dColumn));
            for (int i = 1; i < steps; i++) {
                int r = last.row + dRow / steps * i, c = last.column + dColumn / steps * i;
                // Dots already in the pattern are passed over, not picked twice.
                if (!selected[r][c]) addDot(r, c);
            }
        }
        addDot(row, column);
    }

    private static int gcd(int a, int b) {
        // gcd(0, n) is n, so straight rows and columns work: (0,0) to (0,2) gives 2 and picks
        // (0,1).
        return b == 0 ? a : gcd(b, a % b);
    }

    private void addDot(int row, int column) {
        selected[row][column] = true;
        // Starts this dot's grow animation and the animation of the segment leading into it in
        // onDraw.
        selectedAt[row][column] = SystemClock.uptimeMillis();
        pattern.add(new Dot(row, column));
        if (tactileFeedbackEnabled) {
            // The flag makes the feedback happen even when the system haptic setting is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        // Listeners hear of every dot, jumped-over ones included, each with its own copy of the
        // pattern so far.
        for (OnPatternListener listener : listeners) listener.onPatternCellAdded(new ArrayList<>(pattern));
    }
}
