/*
 * Expands a name template by replacing bracketed fields with the current date and time, JVM system
 * properties and names taken from the path, cls and sheet arguments. The two public entry points
 * first drop characters unfit for a name, then hand any template containing "]" to buildName.
 * buildName turns each "$"-escaped group into a MessageFormat argument so that it survives the
 * replacements. For a file name it also gives each [z...] field one more than the highest number
 * among matching files already in the folder, and creates that file empty while holding a shared
 * lock. checkFileNameWithTemplate separately validates the bracket syntax of a template.
 */
package jet.cs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameFromTemplate {
    private static String currentPath = "";
    private static String extraText = "";

    /**
     * Resolves the pattern to a file name.
     */
    public static String getFileNameFromTemplate(String currentpath, String pattern, String path, String cls, String sheet) {
        // Splits on the characters that cannot appear in a name and rejoins the pieces with ".",
        // so "a:b?c" becomes "a.b.c" and a run like "::" collapses to one dot. When File.separator
        // is "/" the slash is kept; on other platforms it is replaced as well, and a backslash is
        // never replaced here.
        pattern = join(pattern.trim(), "/".equals(File.separator) ? "\":*?<>|"
                : "/" + "\":*?<>|", ".");
        String copiedPattern = pattern;

        // Stored in the static field before buildName runs; buildName itself receives the folder
        // as an argument and lists it to number [z...] fields.
        currentPath = currentpath;
        // A template with no "]" has no field to expand, so it is returned as cleaned, with no
        // folder listing and no file created.
        if (copiedPattern.lastIndexOf("]") >= 0) {
             return buildName(currentpath, copiedPattern, path, cls, sheet, false);
        } else {
            return pattern;
        }
    }

    /**
     * Resolves the pattern to a path name.
     */
    public static String getPathNameFromTemplate(String pattern, String path, String cls, String sheet) {
        pattern = join(pattern.trim(), "*?<>|", ".");
        String copiedPattern = pattern;

        if (copiedPattern.lastIndexOf("]") >= 0) {
            // createName is true here, so buildName only substitutes fields and returns before the
            // null currentpath would be read; no folder is listed and no file is created.
            return buildName(null, copiedPattern, path, cls, sheet, true);
        } else {
            return pattern;
        }
    }

    /**
     * Returns the text after the last "/" by cutting at each slash in turn, so "a/b/c.cls" gives
     * "c.cls". Backslashes are not treated as separators, and null is returned as is.
     */
    private static String baseName(String path) {
        String oldPath = path;
        int index;
        if (oldPath != null) {
            while ((index = oldPath.indexOf("/")) >= 0) {
                oldPath = oldPath.substring(index + 1);
            }
        }
        return oldPath;
    }

    /**
     * Splits on any delimiter character and keeps each delimiter as its own token, so "a[yy]b"
     * gives "a", "[", "yy", "]", "b". A null pattern gives an empty vector.
     */
    private static Vector tokenize(String pattern, String delim) {
        Vector vector = new Vector();
        String oldpattern = pattern;
        String oldDelim = delim;

        if (oldpattern != null) {
            StringTokenizer patternTokenizer = new StringTokenizer(oldpattern, oldDelim, true);
            while (patternTokenizer.hasMoreTokens()) {
                vector.addElement(patternTokenizer.nextToken());
            }
        }
        return vector;
    }

    /**
     * Drops every delimiter character and glues the remaining pieces with constant; empty pieces
     * are skipped, so leading, trailing or repeated delimiters add no extra constant. Returns null
     * when source is empty or holds only delimiters.
     */
    private static String join(String source, String delim, String constant) {
        String result = null;

        StringTokenizer sourceTokenizer = new StringTokenizer(source, delim);
        while (sourceTokenizer.hasMoreTokens()) {
            if (result == null) {
                result = sourceTokenizer.nextToken().toString();
            } else {
                result += constant + sourceTokenizer.nextToken().toString();
            }
        }
        return result;
    }

    /**
     * Walks the tokens from tokenize: every "[" must be closed two tokens later and hold a known
     * field name, a name starting with "bak", or only z letters, all in any case. A text token
     * ending in "$" followed by "[x]" is skipped whole, so "$[x]" passes although x is unknown,
     * while "$[]" fails. A null or empty template returns true.
     */
    public static boolean checkFileNameWithTemplate(String template) {
        String leftBracket = null;
        String bracketString = "[]";

        Vector bracketTokens = new Vector();
        int bracketTokensSize = 0;

        bracketTokens = tokenize(template, bracketString);

        if ((bracketTokensSize = bracketTokens.size()) > 0) {
            for (int i = 0; i < bracketTokensSize; i++) {
                leftBracket = (String) bracketTokens.elementAt(i);
                if (leftBracket.endsWith("$")) {
                    if (i + 2 < bracketTokensSize) {
                        // Two tokens after the "$" text is the inner name of "$[x]"; finding "]"
                        // there means the brackets are empty.
                        if (((String) bracketTokens.elementAt(i + 2)).equals("]")) {
                            return false;
                        }
                    }
                    if (i + 3 < bracketTokensSize) {
                        if (((String) bracketTokens.elementAt(i + 3)).equals("]")) {
                            // Jumps past "[", the name and "]"; the loop's i++ then lands on the
                            // token after the escaped group.
                            i += 3;
                            continue;
                        }
                    }
                } else if (leftBracket.equals("]")) {
                    // Each "]" is checked again when the loop reaches it and must sit two tokens
                    // after a "[", so "a]" or a "]" at the start fails.
                    if (i - 2 >= 0) {
                        if (!((String) bracketTokens.elementAt(i - 2)).equals("[")) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else if (leftBracket.equals("[")) {
                    if (i + 2 < bracketTokensSize) {
                        if (!((String) bracketTokens.elementAt(i + 2)).equals("]")) {
                            return false;
                        }
                    } else {
                        return false;
                    }

                    String pattern = (String) bracketTokens.elementAt(i + 1);
                    // countMatching is 0 or more only when every character is a z, so "zzz" and
                    // "ZZ" pass while "zx" gives -1 and fails.
                    if (!(pattern.equals("yyyy") || pattern.equals("yy") || pattern.equals("MM") || pattern.equals("dd")
                            || pattern.equals("hh") || pattern.equals("HH") || pattern.equals("mm") || pattern.equals("ss") || pattern.equals("m")
                            || pattern.equals("name") || pattern.equals("zone") || pattern.equals("encoding")
                            || pattern.equals("region") || pattern.equals("language") || pattern.equals("pathcat")
                            || pattern.equals("CAT") || pattern.equals("cat")
                            || pattern.equals("pathcls") || pattern.equals("CLS") || pattern.equals("sheet") || pattern.equals("cls")
                            || pattern.toLowerCase().startsWith("bak".toLowerCase())
                            || countMatching(pattern, "z") >= 0)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the length of pattern when each character equals substr ignoring case, else -1; an
     * empty pattern gives 0 and a null argument -1. "ZzZ" with "z" gives 3.
     */
    private static int countMatching(String pattern, String substr) {
        int count = 0;
        if (pattern != null && substr != null) {
            for (int i = 0; i < pattern.length(); i++) {
                if (i + 1 <= pattern.length()) {
                    if (pattern.substring(i, i + 1).equalsIgnoreCase(substr)) {
                        count++;
                    } else {
                        return -1;
                    }
                }
            }
            return count;
        } else {
            return -1;
        }
    }

    /**
     * Shared by all calls so that listing the folder, picking the numbers and creating the new
     * file run as one step; two calls through this class cannot both read the same highest number.
     */
    private static Object lock = new Object();

    private static String buildName(String currentpath, String originalName, String path, String cls, String sheet, boolean createName) {
        Hashtable h1 = System.getProperties();

        GregorianCalendar currentDate = new GregorianCalendar();

        String pattern = originalName;
        String originalPath = currentpath;

        // For a file name "/" is replaced too, so "reports/a" inserted through [pathcat] becomes
        // "reports.a".
        String badCharacters = createName ? "\":*?<>|" : "/\":*?<>|";

        // Matches one or more "$", an optional bracket group with no nested brackets, then any
        // further "$"; for "$[yyyy]" the whole text is one match.
        String regex = "(\\$)+(\\[[^\\[\\]]*\\]){0,1}(\\$)*";
        Vector extraParas = new Vector();
        int i = 0;
        Pattern regexPat = Pattern.compile(regex);
        Matcher regexMatch = regexPat.matcher(pattern);
        StringBuffer escapedPattern = new StringBuffer();

        while (regexMatch.find())
        {
            String matchedStr = regexMatch.group();
            // A lone "$" stays in the text; longer matches become {0}, {1} and so on with their
            // first "$" dropped, so "$[yyyy]" stores "[yyyy]" and the final MessageFormat puts it
            // back literally instead of expanding it.
            if (matchedStr != null && matchedStr.length() > 1) {
                regexMatch.appendReplacement(escapedPattern, "{" + i + "}");
                extraParas.add(i++, matchedStr.substring(1));
            }
        }

        regexMatch.appendTail(escapedPattern);
        pattern = escapedPattern.toString();

        String fourYearString = Integer.toString(currentDate.get(Calendar.YEAR));
        // A four-digit year keeps only its last two digits.
        String twoYearString = fourYearString.substring(fourYearString.length() - 2);

        pattern = pattern.replaceAll("\\[yyyy\\]", fourYearString);
        pattern = pattern.replaceAll("\\[yy\\]", twoYearString);

        // Calendar.MONTH counts from 0, so one is added; single digits get a leading zero, giving
        // "01" to "12".
        String mm = Integer.toString(currentDate.get(Calendar.MONTH) + 1);
        if (mm.length() < 2) {
            mm = "0" + mm;
        }
        pattern = pattern.replaceAll("\\[MM\\]", mm);

        String dd = Integer.toString(currentDate.get(Calendar.DATE));
        if (dd.length() < 2) {
            dd = "0" + dd;
        }
        pattern = pattern.replaceAll("\\[dd\\]", dd);

        // Calendar.HOUR is the 12-hour field from 0 to 11, so noon and midnight both print "00";
        // [HH] below uses the 0 to 23 field.
        String hh = Integer.toString(currentDate.get(Calendar.HOUR));
        if (hh.length() < 2) {
            hh = "0" + hh;
        }
        pattern = pattern.replaceAll("\\[hh\\]", hh);

        String HH = Integer.toString(currentDate.get(Calendar.HOUR_OF_DAY));
        if (HH.length() < 2) {
            HH = "0" + HH;
        }
        pattern = pattern.replaceAll("\\[HH\\]", HH);

        String minutes = Integer.toString(currentDate.get(Calendar.MINUTE));
        if (minutes.length() < 2) {
            minutes = "0" + minutes;
        }
        pattern = pattern.replaceAll("\\[mm\\]", minutes);

        String seconds = Integer.toString(currentDate.get(Calendar.SECOND));
        if (seconds.length() < 2) {
            seconds = "0" + seconds;
        }
        pattern = pattern.replaceAll("\\[ss\\]", seconds);

        // AM_PM is 0 before noon.
        pattern = pattern.replaceAll("\\[m\\]", currentDate.get(Calendar.AM_PM) == 0 ? "AM" : "PM");

        String obj = null;
        String token = null;

        // Each system property is inserted only if it is set; a missing one leaves its field text
        // in the name unchanged.
        obj = (String) h1.get("user.name");
        if (obj != null) {
            pattern = pattern.replaceAll("\\[" + "name" + "\\]", obj);
        }

        obj = (String) h1.get("user.language");
        if (obj != null) {
            pattern = pattern.replaceAll("\\[language\\]", obj);
        }

        obj = (String) h1.get("user.timezone");
        if (obj != null) {
            // Timezone ids can hold ":" or "/", so they are joined like the argument values;
            // "GMT+08:00" becomes "GMT+08.00".
            token = join(obj, badCharacters, ".");
            pattern = pattern.replaceAll("\\[zone\\]", token);
        }

        obj = (String) h1.get("file.encoding");
        if (obj != null) {
            pattern = pattern.replaceAll("\\[encoding\\]", obj);
        }

        obj = (String) h1.get("user.country");
        if (obj != null) {
            pattern = pattern.replaceAll("\\[region\\]", obj);
        }

        // Directory Path
        if (path != null) {
            // [pathcat] takes the whole path, [CAT] its last segment and [cat] that segment passed
            // through CSUtil.removeExtName; replaceAll is case-sensitive, so [CAT] and [cat] stay
            // distinct. cls follows the same scheme with [pathcls], [CLS] and [cls].
            pattern = pattern.replaceAll("\\[pathcat\\]", literal(join(path, badCharacters, ".")));

            String CatPath = baseName(path);
            pattern = pattern.replaceAll("\\[CAT\\]", literal(join(CatPath, badCharacters, ".")));

            CatPath = CSUtil.removeExtName(baseName(path));
            pattern = pattern.replaceAll("\\[cat\\]", literal(join(CatPath, badCharacters, ".")));
        }

        if (cls != null) {
        	pattern = pattern.replaceAll("\\[pathcls\\]", literal(join(cls, badCharacters, ".")));
        	
        	String CatPath = baseName(cls);
        	pattern = pattern.replaceAll("\\[CLS\\]", literal(join(CatPath, badCharacters, ".")));
        	
        	CatPath = CSUtil.removeExtName(baseName(cls));
        	pattern = pattern.replaceAll("\\[cls\\]", literal(join(CatPath, badCharacters, ".")));
        }
                
        if (sheet != null) {
            pattern = pattern.replaceAll("\\[sheet\\]", literal(join(sheet, badCharacters, ".")));
        }
        
        // MessageFormat parses the expanded text; literal quotes the path, cls and sheet values
        // above, so a single quote or brace in them stays as it is.
        if (createName) {
            // A path result is complete here: escaped groups are put back and no folder is read.
            return new MessageFormat(pattern).format(extraParas.toArray());
        }

        File currentFile = new File(originalPath);
        String eroAdedRegx = pattern;
        String dostrRegex = eroAdedRegx;
        Vector extraParasWithEscape = new Vector();
        Vector extraParasMasked = new Vector();

        // Builds two views of each escaped group: one with its brackets escaped for use inside the
        // listing regex, one with "[" turned into "(" so it cannot be counted as a [z...] field
        // later.
        for (i = 0; i < extraParas.size(); i++) {
            extraParasWithEscape
                    .add(i, ((String) extraParas.get(i)).replaceAll("\\[", "\\\\\\[").replaceAll("\\]", "\\\\\\]"));
            extraParasMasked.add(i, ((String) extraParas.get(i)).replace('[', '('));
        }

        // Backslashes are doubled first, then the groups are inserted, then braces, dots and
        // "()+^|*?" are escaped so the rest of the name matches literally. Brackets are left as
        // they are so the next loop can still find [z...] fields, while the escaped brackets of
        // inserted groups keep a literal "[zz]" from matching.
        dostrRegex = new MessageFormat(dostrRegex.replace("\\", "\\\\")).format(extraParasWithEscape.toArray()).replaceAll("\\{", "\\\\\\{")
                .replaceAll("\\}", "\\\\\\}").replaceAll("\\.", "\\\\\\.").replaceAll("([()+^|*?])", "\\\\$1");

        // turn each [z...] placeholder into a group of digits of at least the same width
        regex = "\\[z+\\]";
        regexPat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        regexMatch = regexPat.matcher(dostrRegex);
        boolean isZContain = false;
        
        while (regexMatch.find())
        {
            String matchedStr = regexMatch.group();
            if (matchedStr != null) {
                isZContain = true;
                // The width is the match length less both brackets, so "[zzz]" becomes "([0-9]{3,})":
                // a number wider than the placeholder is listed too. Flag 2 is
                // Pattern.CASE_INSENSITIVE.
                dostrRegex = replaceFirstRegex(dostrRegex, "\\[z+\\]", "([0-9]{" + (matchedStr.length() - 2) + ",})", 2);
            }
        }

        // Runs after the [z...] loop; any "$" still present, such as a lone one kept earlier, is
        // made literal.
        dostrRegex = dostrRegex.replaceAll("\\$", "\\\\\\$");

        synchronized (lock) {
        	
        	// Names accepted by an OrdinalFileFilter built from the regex; File.list gives null
        	// when the folder cannot be listed, and nextNumber treats null like an empty folder.
        	String[] currentFileList = currentFile.list(new OrdinalFileFilter(dostrRegex));            
            
            regex = "\\[z+\\]";
            regexPat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

            // The placeholders are counted in the template with escapes restored; the z-th one is
            // read from group z + 1 of the filter, so in "r[zz]_[zzz]" the second of "r01_001" is
            // "001". The restored escapes have their "[" masked, so an escaped "[zz]" is not counted.
            regexMatch = regexPat.matcher(new MessageFormat(eroAdedRegx).format(extraParasMasked.toArray()));
            // Walks the template, which still holds {n} in place of escaped groups, in step with
            // the count above; each hit is the field that receives the next number.
            Matcher regx2Match = regexPat.matcher(pattern);
            String matchedStr = null;

            // number each [z...] placeholder after the highest ordinal among the existing files
            int z = 0;
            long num;
            while (regexMatch.find())
            {
                if ((matchedStr = regexMatch.group()) == null) {
                    continue;
                }
                // The regex is compiled again for each field; group z + 1 holds this field's
                // digits because escaping leaves the [0-9] groups as the only capture groups.
                if ((num = nextNumber(currentFileList, Pattern.compile(dostrRegex), z + 1)) < 0) {
                    continue;
                }
                z++;
                if (!regx2Match.find()) {
                    break;
                }
                matchedStr = regx2Match.group();
                matchedStr = matchedStr.substring(1, matchedStr.length() - 1);
                matchedStr = replaceAllRegex(matchedStr, "z", "0", 2);
                // "[zzz]" becomes DecimalFormat "000", so 7 prints as "007". A wider number prints
                // in full, e.g. 100 for "[zz]", and the "([0-9]{2,})" filter still lists that file.
                pattern = replaceFirstRegex(pattern, "\\[z+\\]", new DecimalFormat(matchedStr).format(num), 2);
            }
            // Escaped groups are restored only after numbering, so their literal text is never
            // numbered.
            pattern = new MessageFormat(pattern).format(extraParas.toArray());

            if (isZContain)            	
				try {
					// Creating the empty file while still holding the lock reserves the number, so
					// a later call lists it and moves past it. A failure to create it surfaces as
					// a RuntimeException wrapping the IOException.
					new FileOutputStream(new File(originalPath, pattern)).close();
				} catch (IOException ioe) {
					throw new RuntimeException(ioe);
				}
        }
        return pattern;
    }

    /**
     * Returns one more than the largest number in the given group of the filter over each name of
     * fileList, or 1 for a null or empty list. Since result starts at -1, a group parsed as -1
     * still raises it to 0. Groups "03" and "07" give 8.
     */
    private static long nextNumber(String[] fileList, Pattern filter, int group) {
        if (fileList == null || fileList.length <= 0) {
            return 1;
        }
        long result = -1;
        for (int i = 0; i < fileList.length; i++) {
            Matcher matcher = filter.matcher(fileList[i]);
            // group() needs a prior match; a name that does not fully match makes group() throw
            // IllegalStateException.
            matcher.matches();
            long num = CSUtil.parseLong(matcher.group(group), -1L);
            if (num >= result) {
                result = num + 1;
            }
        }
        return result;
    }

    /**
     * Doubles single quotes and quotes braces for MessageFormat, then applies quoteReplacement so
     * that a backslash or "$" in the value stays literal in replaceAll; "a'{b}" becomes
     * "a'''{'b'}'".
     */
    private static String literal(String value) {
        return Matcher.quoteReplacement(value.replace("'", "''").replace("{", "'{'").replace("}", "'}'"));
    }

    /**
     * flags are Pattern constants, and callers pass 2, Pattern.CASE_INSENSITIVE; the pattern is
     * compiled on every call.
     */
    private static String replaceFirstRegex(String origin, String patternString, String dstr, int flags) {
        Pattern pattern = Pattern.compile(patternString, flags);
        Matcher matcher = pattern.matcher(origin);
        return matcher.replaceFirst(dstr);
    }

    /**
     * Same as replaceFirstRegex but replaces every match; "zzz" with "0" gives "000".
     */
    private static String replaceAllRegex(String origin, String patternString, String dstr, int flags) {
        Pattern pattern = Pattern.compile(patternString, flags);
        Matcher matcher = pattern.matcher(origin);
        return matcher.replaceAll(dstr);
    }
}
