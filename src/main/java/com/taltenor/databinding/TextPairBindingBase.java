/*
 * Exposes a main and a secondary text view as public final fields. The constructor passes the root
 * and the local field count to ViewDataBinding and stores the two views in parameter order.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class TextPairBindingBase extends ViewDataBinding {

    @NonNull
    public final CustomTextView tvMainText;
    @NonNull
    public final CustomTextView tvSecondary;

    protected TextPairBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CustomTextView tvMainText
        , CustomTextView tvSecondary) {
        super(bindingComponent, root, localFieldCount);
        this.tvMainText = tvMainText;
        this.tvSecondary = tvSecondary;
    }
}
