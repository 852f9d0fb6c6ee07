package jet.util;

import java.util.Vector;

/**
 * Finds the parameters referred to in a data source URI: {@code @name} (letters, digits, '_')
 * or {@code @"any name"}.
 */
public class URIParameterResolver {
    private final String uri;

    public URIParameterResolver(String uri) {
        this.uri = uri;
    }

    /** The distinct parameter names, in order of first use; empty when there are none. */
    public Vector getParameterNames() {
        Vector names = new Vector();
        String s = uri == null ? "" : uri;
        for (int i = s.indexOf('@'); i >= 0 && i < s.length(); i = s.indexOf('@', i)) {
            int start = i + 1, end;
            String name;
            if (start < s.length() && s.charAt(start) == '"') {
                end = s.indexOf('"', start + 1);
                if (end < 0)
                    break;
                name = s.substring(start + 1, end);
                end++;
            } else {
                end = start;
                while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_'))
                    end++;
                name = s.substring(start, end);
            }
            if (name.length() > 0 && !names.contains(name))
                names.addElement(name);
            i = Math.max(end, start);
        }
        return names;
    }
}
