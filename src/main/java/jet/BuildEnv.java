package jet;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Facts about this build: its label and release date.
 */
public class BuildEnv {
    /** Label of the internal build. */
    public static final String internalBuildLable = "11.0.1.1101";

    /** Release date of this build. */
    public static final Date releaseDate = new GregorianCalendar(2026, 11, 1).getTime();
}
