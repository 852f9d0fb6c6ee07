package guitools;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for a whole number: typed or pasted text that is not all digits is refused.
 */
public class ValidationEditor extends JTextField {
    public ValidationEditor() {
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str != null && str.chars().allMatch(Character::isDigit))
                    super.insertString(offs, str, a);
            }
        });
    }
}
