package jet.util;

import jet.connect.DbValue;

/**
 * Formats values for SQL text: a character value as its text, a binary value (bytes) as hex
 * digits, one group per byte as wide as the pattern ("XX": two upper-case digits; "xx": lower
 * case). A null value, or a SQL NULL, gives null.
 */
public class CharBinaryFormat {
    private final String pattern;

    public CharBinaryFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(Object value) {
        if (value instanceof DbValue)
            value = ((DbValue) value).isNull() ? null : ((DbValue) value).getObject();
        if (value == null)
            return null;
        if (!(value instanceof byte[]))
            return String.valueOf(value);
        boolean lower = pattern.length() > 0 && Character.isLowerCase(pattern.charAt(0));
        StringBuilder b = new StringBuilder();
        for (byte x : (byte[]) value) {
            String h = Integer.toHexString(x & 0xFF);
            for (int i = h.length(); i < pattern.length(); i++)
                b.append('0');
            b.append(lower ? h : h.toUpperCase());
        }
        return b.toString();
    }
}
