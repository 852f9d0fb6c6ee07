package jet.util;

/**
 * Facts about the machine the program runs on.
 */
public class SystemTools {
    /** True on Windows NT family systems (the command shell is cmd.exe there). */
    public static final boolean isWinNT = System.getProperty("os.name", "").startsWith("Windows");

    /** Number of processors the machine offers. */
    public static int getCPUs() {
        return Runtime.getRuntime().availableProcessors();
    }
}
