/*
 * Each constructor that receives layout attributes hands them, with the freshly built edit text,
 * to the shared TypefaceCache once the superclass constructor has finished.
 */
package com.taltenor.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.taltenor.utils.TypefaceCache;

/**
 * A edit text that takes its font from the layout's {@code app:font} attribute.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Built in code with no attribute set, so no font lookup runs and the default typeface stays.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super(), so it comes after whatever typeface the inherited styling has
        // already set.
        TypefaceCache.getInstance().applyFontFromAttributes(this, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceCache.getInstance().applyFontFromAttributes(this, attrs);
    }
}
