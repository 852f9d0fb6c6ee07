package jet.cs.ui;

import javax.swing.JTextArea;

/**
 * A text area for showing a script or other text in the schedule dialogs.
 */
public class ViewerTextComponent extends JTextArea {
}
