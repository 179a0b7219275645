/*
 * Abstract holder for a circle indicator, a view pager and a label, which a subclass passes in
 * already located. The three fields are final once construction ends.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import me.relex.circleindicator.CircleIndicator;
import com.taltenor.widgets.CustomTextView;

/**
 * Base for the intro screen: a pager with a circle indicator and a skip/done label.
 */
public abstract class IndicatorPagerBaseBinding extends ViewDataBinding {

    @NonNull
    public final CircleIndicator circleIndicator;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final CustomTextView tvLabel;

    protected IndicatorPagerBaseBinding(DataBindingComponent component, View root, int fieldCount, CircleIndicator circleIndicator, ViewPager viewPager,

                                        CustomTextView tvLabel) {

        // fieldCount goes through unchanged to ViewDataBinding.
        super(component, root, fieldCount);

        this.circleIndicator = circleIndicator;

        this.viewPager = viewPager;

        this.tvLabel = tvLabel;

    }

}
