/*
 * Gates both of the pager's touch paths on one flag, so with swiping off the pager neither takes
 * touches from its pages nor drags, while setCurrentItem still changes pages.
 */
package com.taltenor.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping between pages can be switched off.
 */
public class CustomViewPager extends ViewPager {

    private boolean swipeable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture with the child views, so controls on the page keep
        // working.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits before super, so no drag is ever tracked while swiping is off.
        return swipeable && super.onTouchEvent(event);
    }
}
