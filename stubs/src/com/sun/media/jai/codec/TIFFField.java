/*
 * Stand-in for the JAI codec class com.sun.media.jai.codec.TIFFField, which no package registry
 * serves: one extra TIFF tag (number, type, count, values) for TIFFEncodeParam.setExtraFields.
 */
package com.sun.media.jai.codec;

/**
 * An extra TIFF directory entry written by {@link ImageEncoder}.
 */
public class TIFFField {
    /** TIFF type code of RATIONAL values (pairs of unsigned 32-bit numerator and denominator). */
    public static final int TIFF_RATIONAL = 5;

    final int tag;
    final int type;
    final int count;
    final Object data;

    /**
     * @param tag TIFF tag number, e.g. 282 XResolution
     * @param type TIFF type code, e.g. {@link #TIFF_RATIONAL}
     * @param count number of values
     * @param data the values, an array of the type's Java form (long[count][2] for rationals)
     */
    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }
}
