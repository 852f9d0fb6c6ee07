package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.util.Hashtable;

/** Colours and fonts of the toolkit, looked up by name, and window lookups in the component tree. */
public class UIResource {
    private static final Hashtable colors = new Hashtable();
    private static final Font CONTROL_FONT = new Font("Dialog", Font.PLAIN, 12);

    static {
        colors.put("Control Background", SystemColor.control);
        colors.put("Control Foreground", SystemColor.controlText);
        colors.put("Window Background", SystemColor.window);
        colors.put("Window Foreground", SystemColor.windowText);
        colors.put("Background of Text", SystemColor.text);
        colors.put("Text Color", SystemColor.textText);
        colors.put("Background of Hightlited Text", SystemColor.textHighlight);
        colors.put("Highlited Text Color", SystemColor.textHighlightText);
    }

    private UIResource() {
    }

    /** The colour of the given name; black for a name the toolkit does not know. */
    public static Color getColor(String name) {
        Color c = (Color) colors.get(name);
        return c != null ? c : Color.black;
    }

    /** The font of the given name; all controls share one font. */
    public static Font getFont(String name) {
        return CONTROL_FONT;
    }

    /** The frame that holds the component, or null. */
    public static Frame getFrame(Component c) {
        return GuiUtil.getFrame(c);
    }

    /** The dialog that holds the component, or null. */
    public static Dialog getDialog(Component c) {
        while (c != null && !(c instanceof Dialog))
            c = c.getParent();
        return (Dialog) c;
    }
}
