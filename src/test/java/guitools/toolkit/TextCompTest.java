/*
 * Drives a TextComp inside a shown frame by handing synthetic key events straight to its keyTyped
 * and keyPressed methods, then checks text, caret, per-field undo and the clipboard in one
 * sequence. Each step builds on the state the step before it left, so the sequence can't be
 * reordered: caret after typing, undo of the insert, then cut of a selection and paste at the end.
 */
package guitools.toolkit;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** Job 2: typed text appears, the caret moves, undo takes an edit back, cut and paste use the clipboard. */
public class TextCompTest {

    /**
     * A KEY_TYPED event must carry VK_UNDEFINED as its key code, with the character in keyChar.
     */
    private static void type(TextComp t, char c) {
        t.keyTyped(new KeyEvent(t, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    /**
     * With no modifiers the key char is CHAR_UNDEFINED; with one it is the control character code
     * - 'A' + 1, so VK_Z (90) gives 26, VK_X gives 24 and VK_V gives 22.
     */
    private static void press(TextComp t, int code, int modifiers) {
        t.keyPressed(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, modifiers, code,
                modifiers == 0 ? KeyEvent.CHAR_UNDEFINED : (char) (code - 'A' + 1)));
    }

    @Test
    public void typingCaretUndoAndClipboard() {
        Frame frame = new Frame();
        TextComp t = new TextComp();
        frame.setLayout(null);
        frame.add(t);
        t.setBounds(20, 40, 200, 24);
        frame.setSize(300, 120);
        try {
            frame.setVisible(true);
            // The stacks start empty, so the Ctrl+Z below has only the edits typed in this test to
            // work on.
            t.clearStacks();
            t.setEditor(true);
            type(t, 'a');
            type(t, 'b');
            type(t, 'c');
            assertEquals("abc", t.getText());
            assertEquals(3, t.getCaretPosition());

            // Left moves the caret from 3 to 2, so 'X' lands between "ab" and "c" and the caret
            // ends at 3.
            press(t, KeyEvent.VK_LEFT, 0);
            assertEquals(2, t.getCaretPosition());
            type(t, 'X');
            assertEquals("abXc", t.getText());
            assertEquals(3, t.getCaretPosition());

            // An edit in another field stays out of this field's undo.
            TextComp other = new TextComp();
            frame.add(other);
            other.setBounds(20, 70, 200, 24);
            type(other, 'q');
            // Ctrl+Z on t after 'q' went into other: t loses its last edit, 'X', and other keeps
            // "q".
            press(t, KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
            assertEquals("abc", t.getText());
            assertEquals("q", other.getText());

            // Selecting 0 to 2 marks "ab"; Ctrl+X leaves "c", End puts the caret at 1, and Ctrl+V
            // inserts "ab" there, giving "cab" with the caret at 3.
            t.select(0, 2);
            press(t, KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK);
            assertEquals("c", t.getText());
            press(t, KeyEvent.VK_END, 0);
            press(t, KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
            assertEquals("cab", t.getText());
            assertEquals(3, t.getCaretPosition());
        } finally {
            // Runs even when an assertion fails, so the editor flag is reset and the frame
            // released.
            t.setEditor(false);
            frame.dispose();
        }
    }
}
