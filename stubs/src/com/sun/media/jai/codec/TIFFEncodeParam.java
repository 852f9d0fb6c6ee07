/*
 * Stand-in for the JAI codec class com.sun.media.jai.codec.TIFFEncodeParam, which no package
 * registry serves: the compression, extra tags and extra pages of a TIFF to write.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

/**
 * Settings for {@link ImageEncoder}: TIFF compression code (1 none, 5 LZW, 32773 PackBits,
 * 32946 Deflate, 2/3/4 CCITT), extra tags written into every page, and the pages that follow the
 * first.
 */
public class TIFFEncodeParam {
    private int compression = 1;
    private TIFFField[] extraFields = new TIFFField[0];
    private Iterator extraImages;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getCompression() {
        return compression;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }

    public TIFFField[] getExtraFields() {
        return extraFields;
    }

    /** Each element is a java.awt.image.RenderedImage written as one more page. */
    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    public Iterator getExtraImages() {
        return extraImages;
    }
}
