/*
 * Abstract holder of the PIN login screen's views. A concrete subclass finds the views and passes
 * them in, and the constructor stores each one in a public final field for callers to read. The
 * included keypad arrives as its own CalculatorBinding rather than as a plain view, and it is
 * linked to this binding as a contained child.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.taltenor.widgets.CustomTextView;

/**
 * Base for the PIN login screen: four PIN asterisks, the fingerprint icon, the included keypad and
 * three texts.
 */
public abstract class FragmentPinLoginBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView ivAsteriskFour;
    @NonNull
    public final ImageView ivAsteriskOne;
    @NonNull
    public final ImageView ivAsteriskThree;
    @NonNull
    public final ImageView ivAsteriskTwo;
    @NonNull
    public final ImageView ivFingerprint;
    @NonNull
    public final CalculatorBinding pinKeypad;
    @NonNull
    public final CustomTextView tvForgotPin;
    @NonNull
    public final CustomTextView tvMainText;
    @NonNull
    public final CustomTextView tvSecondary;

    protected FragmentPinLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView ivAsteriskFour
            , ImageView ivAsteriskOne
            , ImageView ivAsteriskThree
            , ImageView ivAsteriskTwo
            , ImageView ivFingerprint
            , CalculatorBinding pinKeypad
            , CustomTextView tvForgotPin
            , CustomTextView tvMainText
            , CustomTextView tvSecondary
    ) {
        super(bindingComponent, root, localFieldCount);
        this.ivAsteriskFour = ivAsteriskFour;
        this.ivAsteriskOne = ivAsteriskOne;
        this.ivAsteriskThree = ivAsteriskThree;
        this.ivAsteriskTwo = ivAsteriskTwo;
        this.ivFingerprint = ivFingerprint;
        this.pinKeypad = pinKeypad;
        // Runs right after the keypad field is assigned, so the child binding is registered with
        // this parent as soon as it exists; the plain view fields need no such step.
        setContainedBinding(this.pinKeypad);
        this.tvForgotPin = tvForgotPin;
        this.tvMainText = tvMainText;
        this.tvSecondary = tvSecondary;
    }

}
