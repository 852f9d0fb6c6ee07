package jet.client.ui;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and files with one of the added extensions.
 */
public class JRFileFilter extends FileFilter {
    private final Vector extensions = new Vector();

    /** Adds an extension, given without its dot ("rst"). */
    public void addExtension(String ext) {
        extensions.addElement(ext.toLowerCase());
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String n = f.getName().toLowerCase();
        int dot = n.lastIndexOf('.');
        return dot >= 0 && extensions.contains(n.substring(dot + 1));
    }

    public String getDescription() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < extensions.size(); i++)
            sb.append(i == 0 ? "*." : ", *.").append(extensions.elementAt(i));
        return sb.toString();
    }
}
