package jet.cs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Lists the files whose whole name matches a regular expression; FileNameFromTemplate uses it to
 * find the earlier numbered outputs of a template in a directory.
 */
public class OrdinalFileFilter implements FilenameFilter {
    private final Pattern pattern;

    public OrdinalFileFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    public boolean accept(File dir, String name) {
        return pattern.matcher(name).matches();
    }
}
