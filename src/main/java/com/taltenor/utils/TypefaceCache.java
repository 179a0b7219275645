/*
 * Loads fonts from the assets fonts folder and caches each Typeface by its file name, so every
 * TextView using a font shares one object. getTypeface does the loading and caching; the two apply
 * methods take a font name from XML attributes or a string and pass it to getTypeface. getInstance
 * lazily creates one shared cache, but the public constructor also allows separate caches, each
 * with its own map.
 */
package com.taltenor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taltenor.AppAttrs;

import java.util.HashMap;

public class TypefaceCache {

    private static TypefaceCache instance;
    private HashMap<String, Typeface> typefaces;

    public TypefaceCache() {
        typefaces = new HashMap<>();
    }

    public static TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }

    public Typeface getTypeface(@NonNull Context context, @NonNull String font) {
        Typeface typeface = typefaces.get(font);
        // On a miss, "bold.ttf" is read from assets/fonts/bold.ttf. A load failure is rethrown as
        // a RuntimeException naming the font, so a bad name reaches the caller as an exception
        // rather than as null.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
            } catch (RuntimeException e) {
                throw new RuntimeException("Font assets/" + font + " cannot be loaded");
            }
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    public void applyFontFromAttributes(@NonNull TextView textView, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            Context context = textView.getContext();
            final TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, AppAttrs.FontStyleable.font, 0, 0);
            // Index 0 reads the first attribute of the styleable array; an empty or missing value
            // leaves the view's typeface unchanged.
            String textFont = typedArray.getString(0);
            if (!TextUtils.isEmpty(textFont)) {
                Typeface typeface = getTypeface(context, textFont);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
            // The TypedArray is released here whether or not a font was applied.
            typedArray.recycle();
        }
    }

    public void applyFont(@NonNull TextView textView, String font) {
        if (!TextUtils.isEmpty(font)) {
            Context context = textView.getContext();
            Typeface typeface = getTypeface(context, font);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        }
    }
}
