package com.taltenor.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.taltenor.utils.TypefaceCache;

/**
 * A radio button that takes its font from the layout's {@code app:font} attribute, and whose font
 * can be switched with the checked state.
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceCache.getInstance().applyFontFromAttributes(this, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceCache.getInstance().applyFontFromAttributes(this, attrs);
    }

    /** Sets the font file under assets/fonts that this button shows its text in. */
    public void applyTypeFace(String font) {
        TypefaceCache.getInstance().applyFont(this, font);
    }
}
