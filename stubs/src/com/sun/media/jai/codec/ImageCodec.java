/*
 * Stand-in for the JAI codec class com.sun.media.jai.codec.ImageCodec, which no package registry
 * serves: it hands out the TIFF encoder, built on jai-imageio-core's TIFF writer.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

/**
 * Factory of image encoders; only the "TIFF" format exists here.
 */
public final class ImageCodec {
    private ImageCodec() {
    }

    /**
     * @return an encoder writing to out, or null when the format is not TIFF
     */
    public static ImageEncoder createImageEncoder(String name, OutputStream out, TIFFEncodeParam param) {
        if (!"TIFF".equalsIgnoreCase(name)) {
            return null;
        }
        return new ImageEncoder(out, param == null ? new TIFFEncodeParam() : param);
    }
}
