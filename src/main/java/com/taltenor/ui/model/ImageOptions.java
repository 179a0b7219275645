/*
 * Mutable settings for an image job: source and destination paths, target width and height, output
 * format and an overwrite flag. No field has a default, so the strings are null and the sizes 0
 * until set.
 */
package com.taltenor.ui.model;

public class ImageOptions {

    private String source;
    private String destination;
    private int width;
    private int height;
    private String format;
    private boolean overwrite;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }
}
