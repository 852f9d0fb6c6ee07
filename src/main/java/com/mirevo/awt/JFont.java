package com.mirevo.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** A font that gives its own metrics, with no component or screen needed. */
public class JFont extends Font {
    private transient FontMetrics metrics;

    public JFont(String name, int style, int size) {
        super(name, style, size);
    }

    /** The metrics of this font. */
    public synchronized FontMetrics getFontMetrics() {
        if (metrics == null)
            metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(this);
        return metrics;
    }
}
