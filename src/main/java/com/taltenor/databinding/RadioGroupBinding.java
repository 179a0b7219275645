package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RadioGroup;

import com.taltenor.widgets.CustomRadioButton;
import com.taltenor.widgets.CustomTextView;

/**
 * PIN and pattern radio buttons, their group and a continue button; all four are set once and never
 * null.
 */
public abstract class RadioGroupBinding extends ViewDataBinding {
    @NonNull
    public final CustomTextView btnContinue;
    @NonNull
    public final CustomRadioButton rbPin;
    @NonNull
    public final CustomRadioButton rbPattern;
    @NonNull
    public final RadioGroup radioGroup;

    /**
     * Subclasses must pass the continue button, PIN button, pattern button and group in this order.
     */
    protected RadioGroupBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomTextView btnContinue, CustomRadioButton rbPin, CustomRadioButton rbPattern, RadioGroup radioGroup) {

        super(bindingComponent, root, localFieldCount);
        this.btnContinue = btnContinue;
        this.rbPin = rbPin;
        this.rbPattern = rbPattern;
        this.radioGroup = radioGroup;
    }


}
