package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RadioGroup;

import com.taltenor.widgets.CustomRadioButton;
import com.taltenor.widgets.CustomTextView;

/**
 * A titled radio group with two buttons; all four views are set once in the constructor and never
 * null.
 */
public abstract class RadioGroupBinding extends ViewDataBinding {
    @NonNull
    public final CustomTextView titleView;
    @NonNull
    public final CustomRadioButton firstRadioButton;
    @NonNull
    public final CustomRadioButton secondRadioButton;
    @NonNull
    public final RadioGroup radioGroup;

    /**
     * Subclasses must pass the title, first button, second button and group in this order.
     */
    protected RadioGroupBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView titleView, CustomRadioButton firstRadioButton, CustomRadioButton secondRadioButton, RadioGroup radioGroup) {

        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.firstRadioButton = firstRadioButton;
        this.secondRadioButton = secondRadioButton;
        this.radioGroup = radioGroup;
    }


}
