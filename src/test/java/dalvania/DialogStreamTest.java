/*
 * Writes dialog layout streams by hand with DataOutputStream and reads them back through the
 * register classes. The first test writes a dialog with five children, one a group box with a
 * child of its own, rebuilds it with ComponentReg.readRegister and readComp, checks the fields and
 * that the stream is used up, then shows it through JEditorDialog; the others check that an
 * unknown group box class still consumes its bytes and that an unknown layout register stops the
 * read.
 */
package dalvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import guitools.toolkit.GroupBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Job 3: a hand-made layout stream rebuilds a Dialog, and JEditorDialog shows it. */
public class DialogStreamTest {
    /**
     * Every helper writes into this one buffer, and in() reads back all of it.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /**
     * Text goes as a true flag followed by the UTF string.
     */
    private void text(String s) throws IOException {
        out.writeBoolean(true);
        out.writeUTF(s);
    }

    /**
     * Fields the simple children share, in the order a reader takes them: register class,
     * component class, name, x, y, width, height, then two flags, both true here.
     */
    private void common(String reg, String cls, String name, int x, int y, int w, int h) throws IOException {
        out.writeUTF(reg);
        out.writeUTF(cls);
        out.writeUTF(name);
        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(w);
        out.writeInt(h);
        out.writeBoolean(true);
        out.writeBoolean(true);
    }

    private DataInputStream in() {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void streamRebuildsDialogShownByJEditorDialog() throws Exception {
        // Each component begins with the name of the register class that reads it.
        out.writeUTF("dalvania.DialogReg");
        text("Title");
        out.writeBoolean(false); // modal
        out.writeBoolean(true); // a layout follows
        out.writeUTF("dalvania.DialogLayoutReg");
        // Layout size 320 by 200; the shown dialog's width is expected to be 320 plus its insets.
        out.writeInt(320);
        out.writeInt(200);
        out.writeBoolean(false); // resizable
        out.writeInt(5); // children
        common("dalvania.LabelReg", "java.awt.Label", "lab", 10, 10, 80, 20);
        text("Name:");
        // The label's alignment follows its text.
        out.writeInt(Label.RIGHT);
        common("dalvania.TextComponentReg", "java.awt.TextField", "field", 100, 10, 150, 22);
        text("abc");
        // TextField's own fields after its text: a flag and two ints.
        out.writeBoolean(true);
        out.writeInt(1);
        out.writeInt(2);
        common("dalvania.CheckboxReg", "java.awt.Checkbox", "check", 10, 40, 120, 20);
        text("Remember");
        // The group box is written by hand because its text and alignment come before its name and
        // bounds, unlike in common.
        out.writeUTF("dalvania.GroupBoxReg");
        out.writeUTF("guitools.toolkit.GroupBox");
        text("Group");
        out.writeInt(Label.LEFT);
        out.writeUTF("box");
        out.writeInt(10);
        out.writeInt(70);
        out.writeInt(200);
        out.writeInt(80);
        out.writeBoolean(true);
        out.writeBoolean(true);
        out.writeInt(0); // no layout: children keep their bounds
        // One child inside the box, with bounds relative to the box.
        out.writeInt(1);
        common("dalvania.CheckboxReg", "java.awt.Checkbox", "inner", 10, 30, 100, 20);
        text("Inner");
        common("dalvania.ButtonReg", "java.awt.Button", "ok", 230, 160, 80, 25);
        text("OK");

        Frame owner = new Frame();
        DataInputStream is = in();
        Dialog d = (Dialog) ComponentReg.readRegister(is).readComp(owner, is);
        // -1 shows the readers took every byte, neither more nor fewer.
        assertEquals(-1, is.read());
        try {
            assertEquals("Title", d.getTitle());
            assertFalse(d.isModal() || d.isResizable());
            Component[] c = d.getComponents();
            assertEquals(5, c.length);
            assertEquals("Name:", ((Label) c[0]).getText());
            assertEquals(Label.RIGHT, ((Label) c[0]).getAlignment());
            TextField f = (TextField) c[1];
            assertEquals("abc", f.getText());
            assertEquals("Remember", ((Checkbox) c[2]).getLabel());
            GroupBox box = (GroupBox) c[3];
            assertEquals("Inner", ((Checkbox) box.getComponent(0)).getLabel());
            assertEquals(10, box.getComponent(0).getX());
            assertEquals("OK", ((Button) c[4]).getLabel());

            // The instance initializer hands the rebuilt dialog to the editor before pack, center
            // and show run.
            JEditorDialog ed = new JEditorDialog() {
                {
                    setDialog(d);
                }
            };
            d.pack();
            ed.center();
            ed.show();
            assertTrue(d.isShowing());
            Insets in = d.getInsets();
            assertEquals(320 + in.left + in.right, d.getWidth());
            // Children sit at their stream coordinates offset by the dialog's insets: x 100, y 10
            // for the field, y 160 for the button.
            assertEquals(in.left + 100, f.getX());
            assertEquals(in.top + 10, f.getY());
            assertEquals(in.top + 160, c[4].getY());
            ed.dispose();
            // Disposing the editor empties the dialog of its children.
            assertEquals(0, d.getComponentCount());
        } finally {
            // Both windows are disposed even when an assertion fails, freeing their native
            // resources.
            d.dispose();
            owner.dispose();
        }
    }

    @Test
    public void groupBoxOfUnknownClassReadsItsPartOfTheStream() throws Exception {
        // No register name here, since instComp is called on a GroupBoxReg directly; the class
        // name that follows names no class.
        out.writeUTF("no.such.GroupBox");
        text("Group");
        out.writeInt(0);
        // A marker after the group box's fields; reading it back shows instComp took exactly its
        // own part.
        out.writeInt(4711);
        DataInputStream is = in();
        assertNull(new GroupBoxReg().instComp(is));
        assertEquals(4711, is.readInt());
    }

    @Test
    public void unknownLayoutRegisterEndsTheRead() throws Exception {
        out.writeUTF("no.such.LayoutReg");
        try {
            // createLayout reads the register name first; an unknown one is expected to raise
            // IOException naming it.
            ContainerReg.createLayout(new java.awt.Panel(), in());
            fail("a layout was made of an unknown register");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("no.such.LayoutReg"));
        }
    }
}
