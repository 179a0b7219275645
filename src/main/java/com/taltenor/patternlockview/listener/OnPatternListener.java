/*
 * Declares four pattern callbacks; two of them, cell added and detected, also receive a list of
 * dots.
 */
package com.taltenor.patternlockview.listener;

import com.taltenor.patternlockview.PatternLockView;

import java.util.List;

public interface OnPatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<PatternLockView.Dot> pattern);

    void onPatternDetected(List<PatternLockView.Dot> pattern);
}
