/*
 * Holds fixed references to the keys of a calculator keypad: ten digit keys and a clear key as
 * CustomTextView, and a remove key as ImageView. A subclass finds these views and passes them to
 * the protected constructor, which stores each once in a final field. ViewDataBinding keeps the
 * root view, the binding component and the local field count, and callers read the public fields
 * instead of searching the view tree.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.taltenor.widgets.CustomTextView;

public abstract class CalculatorBinding extends ViewDataBinding {

    @NonNull
    public final CustomTextView clearButton;
    @NonNull
    public final CustomTextView eightButton;
    @NonNull
    public final CustomTextView fiveButton;
    @NonNull
    public final CustomTextView fourButton;
    @NonNull
    public final CustomTextView nineButton;
    @NonNull
    public final CustomTextView oneButton;
    /**
     * The one key typed as ImageView rather than CustomTextView, so it has no text to set or read.
     */
    @NonNull
    public final ImageView removeButton;
    @NonNull
    public final CustomTextView sevenButton;
    @NonNull
    public final CustomTextView sixButton;
    @NonNull
    public final CustomTextView threeButton;
    @NonNull
    public final CustomTextView twoButton;
    @NonNull
    public final CustomTextView zeroButton;

    /**
     * Parameters run in alphabetical field order, not digit order, so a subclass must match each
     * argument by name; swapping two digit views still compiles and swaps those keys.
     */
    protected CalculatorBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView clearButton, CustomTextView eightButton, CustomTextView fiveButton, CustomTextView fourButton, CustomTextView nineButton, CustomTextView oneButton, ImageView removeButton, CustomTextView sevenButton, CustomTextView sixButton, CustomTextView threeButton, CustomTextView twoButton, CustomTextView zeroButton) {

        super(bindingComponent, root, localFieldCount);
        this.clearButton = clearButton;
        this.eightButton = eightButton;
        this.fiveButton = fiveButton;
        this.fourButton = fourButton;
        this.nineButton = nineButton;
        this.oneButton = oneButton;
        this.removeButton = removeButton;
        this.sevenButton = sevenButton;
        this.sixButton = sixButton;
        this.threeButton = threeButton;
        this.twoButton = twoButton;
        this.zeroButton = zeroButton;
    }


}
