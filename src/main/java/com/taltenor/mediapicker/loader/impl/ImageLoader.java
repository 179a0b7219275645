package com.taltenor.mediapicker.loader.impl;

/**
 * Loads the thumbnails of a picker grid. The system picker that MediaPickerBuilder opens draws its
 * own, so there is nothing for this one to load.
 */
public class ImageLoader {
}
