package jet.util;

import java.util.Locale;

/**
 * Locales named by id: "en", "en_US", "zh_CN_variant" ("-" is taken like "_").
 */
public class LocaleUtil {
    /** The locale an id names; null or blank gives the default locale. */
    public static Locale getLocalebyId(String id) {
        if (id == null || id.trim().length() == 0)
            return Locale.getDefault();
        String[] p = id.trim().replace('-', '_').split("_", 3);
        if (p.length == 1)
            return new Locale(p[0]);
        if (p.length == 2)
            return new Locale(p[0], p[1]);
        return new Locale(p[0], p[1], p[2]);
    }
}
