/*
 * Holds the answer text field, the wheel picker and the included toolbar binding as public final
 * fields, each set once by the protected constructor.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.taltenor.wheelview.widget.WheelView;

public abstract class WheelAnswerBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final EditText etAnswer;
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final WheelView wheelview;

    protected WheelAnswerBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , EditText etAnswer
            , ToolbarTitleBaseBinding toolbar
            , WheelView wheelview
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etAnswer = etAnswer;
        this.toolbar = toolbar;
        // Makes the toolbar a contained binding so its rebinds are scheduled through this one.
        setContainedBinding(this.toolbar);
        this.wheelview = wheelview;
    }

}
