/*
 * Abstract holder for a toolbar and its title label. The ImageFolder screen's included toolbar is
 * typed as this class, and a subclass passes in both views.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class ToolbarTitleBaseBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CustomTextView tvTitle;

    /**
     * The toolbar and title arrive already located, and fieldCount goes straight to
     * ViewDataBinding.
     */
    protected ToolbarTitleBaseBinding(DataBindingComponent component, View root, int fieldCount, Toolbar toolbar, CustomTextView tvTitle) {

        super(component, root, fieldCount);

        this.toolbar = toolbar;
        this.tvTitle = tvTitle;

    }

}
