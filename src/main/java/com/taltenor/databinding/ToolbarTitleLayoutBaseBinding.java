/*
 * Abstract holder for a toolbar and its title. MediaPagerBaseBinding types its included
 * toolbarBlue as this class, and a subclass passes in both views.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class ToolbarTitleLayoutBaseBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final CustomTextView tvTitle;

    /**
     * Both views are passed in already found; fieldCount goes on to ViewDataBinding.
     */
    protected ToolbarTitleLayoutBaseBinding(DataBindingComponent component, View root, int fieldCount, Toolbar toolbar, CustomTextView tvTitle) {

        super(component, root, fieldCount);

        this.toolbar = toolbar;
        this.tvTitle = tvTitle;

    }

}
