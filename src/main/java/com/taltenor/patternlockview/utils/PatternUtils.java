package com.taltenor.patternlockview.utils;

import com.taltenor.patternlockview.PatternLockView;

import java.util.List;

public class PatternUtils {
    /**
     * Writes each dot as its index in the grid, row by row from 0, so on a 3 x 3 grid an L from
     * the top left corner down and to the right reads "03678".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.row * view.getDotCount() + dot.column);
        }
        return builder.toString();
    }
}
