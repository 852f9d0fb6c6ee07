package jet.cs.ui;

import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shared look and state of the schedule dialogs.
 */
public class CSGuiUtil {
    /** The font of the schedule dialogs. */
    public static Font CSFont = new Font("Dialog", Font.PLAIN, 12);

    /** True while one of the schedule list's modal dialogs is open, so no second one opens. */
    public static boolean isInModDlg = false;

    /**
     * A date and time as text in the given zone (the machine's zone when null); no date gives an
     * empty text.
     */
    public static String toDateTimeString(Date date, String timeZone) {
        if (date == null)
            return "";
        DateFormat f = DateFormat.getDateTimeInstance();
        if (timeZone != null)
            f.setTimeZone(TimeZone.getTimeZone(timeZone));
        return f.format(date);
    }
}
