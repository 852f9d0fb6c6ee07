package guitools.toolkit;

import java.awt.Component;

/**
 * Something that opens a hyperlink target with a program.
 */
public interface HyperLinkExecutable {
    /**
     * Opens url.
     *
     * @param component the window asking (for messages)
     * @param command the program to use, with ${ResultURL} where the target goes; null for the system's default
     * @return null when it worked, else what went wrong
     */
    String execute(Component component, String command, String url);
}
