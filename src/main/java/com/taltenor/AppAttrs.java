package com.taltenor;

/**
 * Attribute sets that the app's own widgets read from their layouts.
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class FontStyleable {

        /** {@code app:font}: the file name of a font under assets/fonts. */
        public static final int[] font = {R.attr.font};

        private FontStyleable() {
        }
    }
}
