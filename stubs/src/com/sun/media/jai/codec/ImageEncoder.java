/*
 * Stand-in for the JAI codec class com.sun.media.jai.codec.ImageEncoder, which no package registry
 * serves: it writes a (multi-page) TIFF through jai-imageio-core's TIFF writer.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.github.jaiimageio.plugins.tiff.TIFFTag;
import com.github.jaiimageio.plugins.tiff.TIFFTagSet;

/**
 * Writes the image given to {@link #encode} as the first page and the parameter's extra images as
 * the next pages, each with the parameter's compression and extra tags.
 */
public class ImageEncoder {
    private final OutputStream out;
    private final TIFFEncodeParam param;

    ImageEncoder(OutputStream out, TIFFEncodeParam param) {
        this.out = out;
        this.param = param;
    }

    public void encode(RenderedImage image) throws IOException {
        ImageWriter writer = new TIFFImageWriterSpi().createWriterInstance();
        ImageOutputStream ios = new MemoryCacheImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam wp = writer.getDefaultWriteParam();
            String type = compressionType(param.getCompression());
            if (type != null) {
                wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                wp.setCompressionType(type);
            }
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(image, null, metadata()), wp);
            Iterator more = param.getExtraImages();
            while (more != null && more.hasNext()) {
                RenderedImage page = (RenderedImage) more.next();
                writer.writeToSequence(new IIOImage(page, null, metadata()), wp);
            }
            writer.endWriteSequence();
        } finally {
            ios.close();
            writer.dispose();
        }
    }

    /** Metadata holding only the extra tags; the writer adds the image's own tags. */
    private IIOMetadata metadata() {
        TIFFDirectory dir = new TIFFDirectory(new TIFFTagSet[] {BaselineTIFFTagSet.getInstance()}, null);
        for (TIFFField f : param.getExtraFields()) {
            TIFFTag tag = BaselineTIFFTagSet.getInstance().getTag(f.tag);
            if (tag == null) {
                tag = new TIFFTag("Tag" + f.tag, f.tag, 1 << f.type);
            }
            dir.addTIFFField(new com.github.jaiimageio.plugins.tiff.TIFFField(tag, f.type, f.count, f.data));
        }
        return dir.getAsMetadata();
    }

    /** The writer's name of a TIFF compression code; null for 1 (none) and unknown codes. */
    private static String compressionType(int code) {
        switch (code) {
        case 2: return "CCITT RLE";
        case 3: return "CCITT T.4";
        case 4: return "CCITT T.6";
        case 5: return "LZW";
        case 7: return "JPEG";
        case 32773: return "PackBits";
        case 32946: return "Deflate";
        default: return null;
        }
    }
}
