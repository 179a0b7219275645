/*
 * Each constructor that receives layout attributes hands them, with the freshly built check box,
 * to the shared TypefaceCache once the superclass constructor has finished.
 */
package com.taltenor.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.taltenor.utils.TypefaceCache;

/**
 * A check box that takes its font from the layout's {@code app:font} attribute.
 */
public class CustomCheckBox extends AppCompatCheckBox {

    /**
     * Built in code with no attribute set, so no font lookup runs and the default typeface stays.
     */
    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super(), so it comes after whatever typeface the inherited styling has
        // already set.
        TypefaceCache.getInstance().applyFontFromAttributes(this, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceCache.getInstance().applyFontFromAttributes(this, attrs);
    }
}
