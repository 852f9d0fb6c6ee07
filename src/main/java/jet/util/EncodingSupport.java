package jet.util;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;

/**
 * The character sets a result can be written in, shown by description ("UTF-8 - Unicode ...")
 * and sent by name.
 */
public class EncodingSupport {

    private static String describe(Charset cs) {
        String d = cs.displayName(Locale.getDefault());
        return d.equals(cs.name()) ? cs.name() : cs.name() + " - " + d;
    }

    /** Descriptions of every character set of this Java runtime. */
    public static String[] getSupportedEncodingDescriptions() {
        SortedMap m = Charset.availableCharsets();
        String[] r = new String[m.size()];
        int i = 0;
        for (Iterator it = m.values().iterator(); it.hasNext();)
            r[i++] = describe((Charset) it.next());
        return r;
    }

    /** The description of a character set name (or alias); the name itself when unknown. */
    public static String getEncodingDescriptionByName(String name) {
        try {
            return describe(Charset.forName(name));
        } catch (Exception e) {
            return name;
        }
    }

    /** The character set name a description stands for. */
    public static String getEncodingNameByDescription(String desc) {
        if (desc == null)
            return null;
        int sep = desc.indexOf(" - ");
        return sep < 0 ? desc : desc.substring(0, sep);
    }
}
