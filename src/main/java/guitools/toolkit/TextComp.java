/*
 * A single-line AWT text field that edits, selects and scrolls its text and keeps a per-component
 * undo and redo history. Edit mode is the running state of the caret: focus starts it and loss of
 * focus stops it. While it runs, the field is drawn into an offscreen image layered over a
 * snapshot of what lies behind it, and that image is copied to the screen. Every edit builds a
 * TextDoAction record, and removeText, replaceText or insertText applies it. Each of those returns
 * the same record rewritten as its own inverse, so undo and redo only pop a record, apply it and
 * push the result onto the other stack.
 */
package guitools.toolkit;

import com.mirevo.awt.JFont;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Stack;

import jet.log.JRLogger;

/**
 * Text Edit Component
 */
public class TextComp extends TComponent implements KeyListener, FocusListener, MouseListener, MouseMotionListener, RepaintImageListener {
    /**
     * TOP shares 0 with LEFT and BOTTOM shares 2 with RIGHT, so setAlignments can range-check both
     * axes against 0..2.
     */
    public static final int TOP = 0;
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 2;
    /**
     * Gap between the component edge and the text: 3 px top and bottom, 4 px left and right.
     * updateTextPos aligns inside it and drawText clips to it.
     */
    private final static Insets padding = new Insets(3,4,3,4);
    int hAlign = LEFT;
    int vAlign = CENTER;
    boolean underline;
    boolean strikeout;
    boolean wordWrap;
    String text = "";
    boolean editable = true;
    /**
     * Overwrite mode. The Insert key toggles it, and insert() uses it when nothing is selected.
     */
    boolean overcast;
    /**
     * selStart is the selection anchor and selEnd is the caret: getCaretPosition returns selEnd,
     * and shift-moves keep selStart. Either may be the larger, so callers take the min and max
     * before slicing the text.
     */
    int selStart;
    int selEnd;
    /**
     * Zero means no masking. Otherwise displayText and getSelectedText show every character as
     * this one.
     */
    char echoChar;
    String actionCommand;
    transient ActionListener actionListener;
    protected transient TextListener textListener;
    /**
     * True only while updateBackImage has tpb draw the area behind this field into bgImage. paint
     * then draws only the frame, so the snapshot holds no text.
     */
    boolean drawingBackImage;
    /**
     * Drawing origin in edit mode. updateCaretPos shifts scrollX to keep the caret inside the
     * field, and updateTextPos resets both values to the aligned origin.
     */
    int scrollX;
    int scrollY;
    /**
     * Aligned text origin, used for drawing when not in edit mode.
     */
    int alignX;
    int alignY;
    /**
     * Stays null until addNotify, or until setFont runs while showing. updateTextPos and
     * updateCaretPos do nothing while it is null.
     */
    FontMetrics fontMetrics;
    /**
     * Whether this caret is alive decides edit mode throughout the class.
     */
    TextCaret caret = new TextCaret(this, 600);
    /**
     * bgImage holds what lies behind the field and is built only when hasEraser() is false.
     * offscreen is the full-size buffer that editorPaint fills. setEditor(false) drops both.
     */
    Image bgImage;
    Image offscreen;
    /**
     * Each TextComp keeps its own undo and redo history. clearStacks, undo and redo act on that
     * history.
     */
    final Stack undoStack = new Stack();
    /**
     * pushUndo empties this stack on every new edit, so a redo is only possible right after undos.
     */
    final Stack redoStack = new Stack();
    /**
     * Shared by all instances. It is null if fetching the system clipboard failed; copy then
     * beeps, paste does nothing, and cut still removes the text.
     */
    static Clipboard clipboard = null;
    private final static JRLogger logger = JRLogger.getLogger(TextComp.class.getName());

    static {
        // Any Throwable leaves the clipboard null instead of failing class initialisation.
        try {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (Throwable e) {
            clipboard = null;
        }
    }

    public TextComp() {
        this("");
    }

    public TextComp(String text) {
        // Enabling these masks routes input to the process*Event overrides even with no listeners
        // registered. Those overrides call this class's own handler methods directly.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // A null text becomes "", so text is never null and the string calls made on it elsewhere
        // can run without null checks.
        this.text = (text == null) ? "" : text;
    }

    public void reshape(int x, int y, int width, int height) {
        // The old size is read before super.reshape so that a size change can be detected. Only
        // then are alignment, caret scroll and the back image recomputed.
        Dimension size = getSize();
        super.reshape(x, y, width, height);
        if (width != size.width || size.height != height) {
            updateTextPos();
            updateCaretPos();
            updateBackImage();
        }
    }

    public void addNotify() {
        super.addNotify();
        // Metrics need a peer, so they are fetched here if setFont could not. A JFont supplies its
        // own metrics instead of the toolkit's.
        if (fontMetrics == null) {
            Font font = getFont();
            if (font instanceof JFont) {
                fontMetrics = ((JFont)font).getFontMetrics();
            } else {
                fontMetrics = getToolkit().getFontMetrics(font);
            }
        }
        if (tpb != null) {
            tpb.addRepaintImageListener(this);
        }
    }

    public void removeNotify() {
        // The caret is stopped before the peer goes away.
        caret.stop();
        super.removeNotify();
    }

    public synchronized void setFont(Font f) {
        super.setFont(f);
        // When not showing, the metrics are cleared, and addNotify refetches them later.
        // updateCaretPos returns true only if it has already repainted, which avoids a second
        // repaint.
        if (f != null && isShowing()) {
            if (f instanceof JFont) {
                fontMetrics = ((JFont)f).getFontMetrics();
            } else {
                fontMetrics = getToolkit().getFontMetrics(f);
            }
            updateTextPos();
        } else {
            fontMetrics = null;
        }
        if (!updateCaretPos()) {
            repaint();
        }
    }

    public synchronized void setText(String t) {
        // The undo stacks are left alone. The selection is clamped to the new length: with 5..8
        // selected, setText("abc") leaves 3..3. The change event goes through processEvent, so
        // listeners run synchronously and only while the field is enabled.
        t = (t == null) ? "" : t;
        if (!text.equals(t)) {
            text = t;
            int len = t.length();
            int selStartIdx = (selStart > len) ? len : selStart;
            int selEndIdx = (selEnd > len) ? len : selEnd;
            if (selStartIdx != selStart || selEndIdx != selEnd) {
                selStart = selStartIdx;
                selEnd = selEndIdx;
                updateCaretPos();
            }
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
            updateTextPos();
            repaint();
        }
    }

    public synchronized String getText() {
        return text;
    }

    /**
     * The order is normalised first: in "abcdef" with selStart 4 and selEnd 1, the result is
     * "bcd". With an echo char it is that many echo characters instead.
     */
    public synchronized String getSelectedText() {
        int start = (selStart < selEnd) ? selStart : selEnd;
        int end = (selStart > selEnd) ? selStart : selEnd;
        String value = text.substring(start, end);

        if (echoCharIsSet()) {
            String echoString = "";
            for(int i = 0; i < value.length(); i++) {
                echoString += echoChar;
            }
            value = echoString;
        }
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public synchronized void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isOvercast() {
        return overcast;
    }

    public synchronized void setOvercast(boolean overcast) {
        this.overcast = overcast;
    }

    public synchronized int getSelectionStart() {
        return selStart;
    }

    public synchronized void setSelectionStart(int start) {
        select(start, selEnd);
    }

    public synchronized int getSelectionEnd() {
        return selEnd;
    }

    public synchronized void setSelectionEnd(int end) {
        select(selStart, end);
    }

    /**
     * Both ends are clamped into 0..length: select(-2, 99) on "abc" gives 0..3. A repaint is
     * needed only if a selection is visible before or after the change, and none at all if
     * updateCaretPos already repainted.
     */
    public synchronized void select(int start, int end) {
        int len = text.length();
        start = (start < 0) ? 0 : (start > len) ? len : start;
        end = (end < 0) ? 0 : (end > len) ? len : end;
        if (start != selStart || end != selEnd) {
            boolean sel = (selStart != selEnd);
            selStart = start;
            selEnd = end;
            if (!updateCaretPos()) {
                if (start != end || sel) {
                    repaint();
                }
            }
        }
    }

    public synchronized void selectAll() {
        selStart = 0;
        selEnd = text.length();
        if (!updateCaretPos()) {
            repaint();
        }
    }

    /**
     * Nothing happens if the caret is already collapsed at this position. An out-of-range position
     * is clamped and beeps; a selection is collapsed. displayText has the same length as text, so
     * its length bounds the caret.
     */
    public void setCaretPosition(int position) {
        if (selStart != selEnd || selStart != position) {
            String text = displayText();
            if (position < 0) {
                position = 0;
                Toolkit.getDefaultToolkit().beep();
            }

            boolean sel = (selStart != selEnd);
            int len = text.length();
            if (position > len) {
                position = len;
                Toolkit.getDefaultToolkit().beep();
            }
            selStart = position;
            selEnd = position;
            if (!updateCaretPos()) {
                if (sel) {
                    repaint();
                }
            }
        }
    }

    public int getCaretPosition() {
        return selEnd;
    }

    /**
     * In edit mode this paints at once instead of only queuing. It hides the caret, clamps the
     * region to the component, rebuilds offscreen, queues the normal repaint, then copies the
     * buffer straight to the screen clipped to the region. The caret shows again only if enabled.
     * For example, x=90 and width=20 on a 100-wide field gives x0=90 and w=10.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
        if (caret.isAlive() && isVisible()) {
            caret.setVisible(false);
            Dimension size = getSize();
            int x0 = (x < 0) ? 0 : x;
            int y0 = (y < 0) ? 0 : y;
            int x1 = width + x0;
            int y1 = height + y0;
            int w = (x1 > size.width) ? (size.width - x0) : (x1 - x0);
            int h = (y1 > size.height) ? (size.height - y0) : (y1 - y0);
            editorPaint(x0, y0, w, h);
            super.repaint(tm, x0, y0, w, h);
            Graphics g = getGraphics();
            if (g != null) {
                try {
                    if (offscreen != null) {
                        g.clipRect(x0, y0, w, h);
                        g.drawImage(offscreen, 0, 0, this);
                    }
                } finally {
                    g.dispose();
                }
            }
            if (isEnabled()) {
                caret.setVisible(true);
            }
        } else {
            super.repaint(tm, x, y, width, height);
        }
    }

    /**
     * Set until updateTextPos succeeds with metrics, so the first paint after the metrics arrive
     * computes the alignment.
     */
    boolean needsTextPos = true;

    public void paint(Graphics g) {
        if (isVisible()) {
            if (needsTextPos) {
                updateTextPos();
            }
            // In edit mode editorPaint already keeps offscreen current, so it is only copied.
            // Otherwise a two-pixel sunken bevel is drawn directly, filled only when hasEraser()
            // is true, with a control-coloured fill when the field is read-only or disabled.
            if (caret.isAlive() && !drawingBackImage) {
                if (offscreen != null) {
                    g.drawImage(offscreen, 0, 0, this);
                }
            } else {
                Dimension size = getSize();
                if (hasEraser()) {
                    if (editable && isEnabled()) {
                        g.setColor(getBackground());
                    } else {
                        g.setColor(SystemColor.control);
                    }
                    g.fillRect(2, 2, size.width - 4, size.height - 4);
                }
                g.setColor(SystemColor.controlShadow);
                g.drawLine(0, 0, size.width - 1, 0);
                g.drawLine(0, 0, 0, size.height - 1);
                g.setColor(SystemColor.controlDkShadow);
                g.drawLine(1, 1, size.width - 2, 1);
                g.drawLine(1, 1, 1, size.height - 2);
                g.setColor(SystemColor.controlHighlight);
                g.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
                g.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
                g.setColor(SystemColor.controlLtHighlight);
                g.drawLine(0, size.height - 1, size.width -1, size.height - 1);
                g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
                // While bgImage is being captured only the frame is drawn, so the snapshot has no
                // text in it.
                if (!drawingBackImage) {
                    drawText(g, size.width, size.height);
                }
            }
        }
    }

    /**
     * The baseline is y plus the max ascent. The underline sits at the bottom of the
     * ascent-plus-descent box, and the strikeout 2/3 of the ascent below the top: ascent 12 puts
     * it at y+8. The selection is highlighted only in edit mode, and the ends at 0 and len skip
     * measuring.
     */
    protected void drawText(Graphics g, int width, int height) {
        String text = displayText();
        int len = text.length();
        int ascent = fontMetrics.getMaxAscent();
        int x, y;

        if (caret.isAlive()) {
            x = scrollX;
            y = scrollY;
        } else {
            x = alignX;
            y = alignY;
        }
        int w = fontMetrics.stringWidth(text);
        int h = ascent + fontMetrics.getMaxDescent();

        g.clipRect(padding.left, padding.top, width - padding.left - padding.right, height - padding.top - padding.bottom);
        g.setColor(getForeground());
        g.setFont(getFont());
        g.drawString(text, x, y + ascent);

        if (underline) {
            g.drawLine(x, y + h, x + w, y + h);
        }
        if (strikeout) {
            g.drawLine(x, y + (ascent * 2 / 3), x + w, y + (ascent * 2 / 3));
        }

        if (caret.isAlive()) {
            int start = (selStart == 0) ? scrollX
                : (selStart == len) ? scrollX + w
                : scrollX + fontMetrics.stringWidth(text.substring(0, selStart));
            int end = (selEnd == selStart) ? start
                : (selEnd == 0) ? scrollX
                : (selEnd == len) ? scrollX + w
                : scrollX + fontMetrics.stringWidth(text.substring(0, selEnd));
            if (start != end) {
                // XOR against the background colour inverts the pixels under the highlight, so the
                // selected glyphs stay readable without being redrawn.
                g.setXORMode(new Color(getBackground().getRGB()));
                g.setColor(getForeground());
                g.fillRect((start < end) ? start : end, y, (start < end) ? end - start : start - end, h);
                g.setPaintMode();
            }
        }
    }

    /**
     * The whole offscreen buffer is redrawn: background and bevel, or else the bgImage snapshot,
     * then the text. The graphics it creates are disposed even if drawing throws.
     */
    protected void editorPaint(int x, int y, int w, int h) {
        if (offscreen != null) {
            int width = offscreen.getWidth(this);
            int height = offscreen.getHeight(this);
            Graphics g = offscreen.getGraphics();
            try {
                if (hasEraser()) {
                    if (editable && isEnabled()) {
                        g.setColor(getBackground());
                    } else {
                        g.setColor(SystemColor.control);
                    }
                    g.fillRect(0, 0, width, height);

                    g.setColor(SystemColor.controlShadow);
                    g.drawLine(0, 0, width - 1, 0);
                    g.drawLine(0, 0, 0, height - 1);
                    g.setColor(SystemColor.controlDkShadow);
                    g.drawLine(1, 1, width - 2, 1);
                    g.drawLine(1, 1, 1, height - 2);
                    g.setColor(SystemColor.controlHighlight);
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(SystemColor.controlLtHighlight);
                    g.drawLine(0, height - 1, width -1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (bgImage != null) {
                    g.drawImage(bgImage, 0, 0, this);
                }
                drawText(g, width, height);
            } finally {
                g.dispose();
            }
        }
    }

    public void setAlignments(int hAlign, int vAlign) {
        boolean updated = false;
        // Each axis is updated only if it changes and lies in 0..2. An invalid value is ignored
        // for that axis alone.
        if (this.hAlign != hAlign && (hAlign >= LEFT && hAlign <= RIGHT)) {
            this.hAlign = hAlign;
            updated = true;
        }
        if (this.vAlign != vAlign && (vAlign >= TOP && vAlign <= BOTTOM)) {
            this.vAlign = vAlign;
            updated = true;
        }
        if (updated) {
            updateTextPos();
            if (!updateCaretPos()) {
                repaint();
            }
        }
    }

    public int getHAlignment() {
        return hAlign;
    }

    public int getVAlignment() {
        return vAlign;
    }

    public void setUnderline(boolean enable) {
        if (underline != enable) {
            underline = enable;
            repaint();
        }
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setStrikeout(boolean enable) {
        if (strikeout != enable) {
            strikeout = enable;
            repaint();
        }
    }

    public boolean getStrikeout() {
        return strikeout;
    }

    public void setWordwrap(boolean enable) {
        if (wordWrap != enable) {
            wordWrap = enable;
            repaint();
        }
    }

    public boolean getWordwrap() {
        return wordWrap;
    }

    /**
     * Called around tpb drawing this field's area (see addNotify). The caret is suspended and its
     * shown flag cleared so it is not captured in that drawing; afterDrawImage resumes it.
     */
    public void beforeDrawImage() {
        if (caret.isAlive()) {
            caret.suspend();
            caret.shown = false;
        }
    }

    public void afterDrawImage() {
        if (caret.isAlive()) {
            caret.resume();
        }
    }

    public void clearStacks() {
        undoStack.removeAllElements();
        redoStack.removeAllElements();
    }

    public boolean isEmptyUndo() {
        return undoStack.isEmpty();
    }

    public boolean isEmptyRedo() {
        return redoStack.isEmpty();
    }

    /**
     * Record types: 0 insert, 1 remove, 2 replace. Typing "ab" at 0 pushes a type-1 record
     * (0,2,"ab"). Undo removes that text and pushes the type-0 record (0,2,"ab") to redo, and redo
     * inserts it again. Unlike pushUndo, undo and redo fire no TextEvent.
     */
    public void undo() {
        if (!undoStack.isEmpty()) {
            TextDoAction act = (TextDoAction)undoStack.pop();
            switch (act.type) {
                case 0: // insert
                    redoStack.push(insertText(act));
                    break;
                case 1: // remove
                    redoStack.push(removeText(act));
                    break;
                case 2: // replace
                    redoStack.push(replaceText(act));
                    break;
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            TextDoAction act = (TextDoAction)redoStack.pop();
            switch (act.type) {
                case 0: // insert
                    undoStack.push(insertText(act));
                    break;
                case 1: // remove
                    undoStack.push(removeText(act));
                    break;
                case 2: // replace
                    undoStack.push(replaceText(act));
                    break;
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * The undo record keeps the real substring. The clipboard gets getSelectedText, which is
     * masked when an echo char is set.
     */
    public void cut() {
        if (selStart != selEnd) {
            int start = (selStart < selEnd) ? selStart : selEnd;
            int end = (selStart > selEnd) ? selStart : selEnd;
            String value = text.substring(start, end);
            if (clipboard != null) {
                // Like copy, cut goes through getSelectedText, which masks echoed text.
                clipboard.setContents(new StringSelection(getSelectedText()), null);
            }
            pushUndo(removeText(new TextDoAction(1, start, end, value)));
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void copy() {
        // It beeps when nothing is selected or there is no clipboard.
        if (selStart != selEnd && clipboard != null) {
            clipboard.setContents(new StringSelection(getSelectedText()), null);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void paste() {
        if (clipboard != null) {
            // Empty contents do nothing. A non-string flavor or a failed transfer is logged and
            // beeps instead of propagating.
            Transferable content = clipboard.getContents(null);
            if (content != null) {
                try {
                    insert(Painter.adjustString((String)content.getTransferData(DataFlavor.stringFlavor)));
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public String getActionCommand() {
        // Without an explicit command, the action command is the current text.
        return (actionCommand == null) ? text : actionCommand;
    }

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public synchronized void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    public void removeTextListener(TextListener l) {
        textListener = AWTEventMulticaster.remove(textListener, l);
    }

    /**
     * TextEvents and ActionEvents are handled here, not passed up. setText, pushUndo and Enter
     * call this directly, so listeners run on the calling thread and only while the field is
     * enabled.
     */
    protected void processEvent(AWTEvent e) {
        if (e instanceof TextEvent) {
            processTextEvent((TextEvent) e);
            return;
        }
        if (e instanceof ActionEvent) {
            processActionEvent((ActionEvent) e);
            return;
        }
        super.processEvent(e);
    }

    protected void processActionEvent(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    protected void processTextEvent(TextEvent e) {
        if (!isEnabled()) {
            return;
        }
        if (textListener != null) {
            textListener.textValueChanged(e);
        }
    }

    /**
     * Focus gain starts edit mode and focus loss ends it. Events on a disabled field are dropped
     * before reaching super, so focus listeners never see them.
     */
    protected void processFocusEvent(FocusEvent evt) {
        if (!isEnabled()) {
            return;
        }
        setEditor(evt.getID() == FocusEvent.FOCUS_GAINED);
        super.processFocusEvent(evt);
    }

    protected void processKeyEvent(KeyEvent evt) {
        if (!isEnabled()) {
            return;
        }
        // This class's key handlers run before super dispatches to registered listeners.
        // keyPressed consumes the keys it handles, so listeners get those events already consumed.
        int id = evt.getID();
        if (id == KeyEvent.KEY_TYPED) {
            keyTyped(evt);
        } else if (id == KeyEvent.KEY_PRESSED) {
            keyPressed(evt);
        } else if (id == KeyEvent.KEY_RELEASED) {
            keyReleased(evt);
        }
        super.processKeyEvent(evt);
    }

    protected void processMouseEvent(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        switch (evt.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // A press on a field that is not editing requests focus, which starts edit mode
                // through the focus event. mousePressed moves the caret only if the caret is
                // already alive.
                if (!caret.isAlive()) {
                    requestFocus();
                }
                mousePressed(evt);
                break;
            case MouseEvent.MOUSE_RELEASED:
                mouseReleased(evt);
                break;
            case MouseEvent.MOUSE_ENTERED:
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                break;
            case MouseEvent.MOUSE_EXITED:
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                break;
        }
        super.processMouseEvent(evt);
    }

    protected void processMouseMotionEvent(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
            mouseDragged(evt);
        }
        super.processMouseMotionEvent(evt);
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        // Meta or Alt presses are ignored. Otherwise the caret is suspended and collapsed at the
        // click; mouseReleased resumes it.
        if (evt.isMetaDown() == false && evt.isAltDown() == false) {
            if (caret.isAlive()) {
                caret.suspend();
                setCaretPosition(getPos(evt.getX()));
            }
        }
    }

    public void mouseReleased(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        if (evt.isPopupTrigger() == false && evt.isMetaDown() == false && evt.isAltDown() == false) {
            if (caret.isAlive()) {
                int pos = getPos(evt.getX());
                // On a double-click a caret at the very end steps back one, so there is a
                // character to inspect. A letter or digit selects its word: in "foo bar", index 5
                // selects 4..7. A space extends the selection from the anchor, and any other
                // character selects just that character.
                if (evt.getClickCount() > 1 && text.length() > 0) {
                    if (pos == text.length()) {
                        pos--;
                    }
                    char c = text.charAt(pos);
                    if (Character.isLetterOrDigit(c)) {
                        select(getPrevWord(pos), getNextWord(pos));
                    } else if (Character.isSpaceChar(c)) {
                        select(selStart, pos);
                    } else {
                        select(pos, pos + 1);
                    }
                } else {
                    // A single click extends from the anchor set on press to the release point, so
                    // press, drag and release selects.
                    select(selStart, pos);
                }
                caret.resume();
                repaint();
            }
        }
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mouseDragged(MouseEvent evt) {
        if (!isEnabled()) {
            return;
        }
        // Dragging keeps the anchor and moves the caret to the pointer.
        select(selStart, getPos(evt.getX()));
    }

    public void mouseMoved(MouseEvent evt) {
    }

    public void keyPressed(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        // The caret stays suspended while the key is handled and is resumed once at the end,
        // whatever branch runs.
        caret.suspend();
        boolean altDown = e.isAltDown();
        boolean shiftDown = e.isShiftDown();
        boolean controlDown = e.isControlDown();
        char keyChar = e.getKeyChar();
        int keyCode = e.getKeyCode();
        boolean consumed = true;
        // Navigation and Insert work even on a read-only field. Alt combinations fall through
        // unconsumed.
        if (e.isActionKey() && !altDown) {
            switch (keyCode) {
                case KeyEvent.VK_HOME:
                    if (shiftDown) {
                        select(selStart, 0);
                    } else {
                        setCaretPosition(0);
                    }
                    break;
                case KeyEvent.VK_END:
                    int len = text.length();
                    if (shiftDown) {
                        select(selStart, len);
                    } else {
                        setCaretPosition(len);
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    if (shiftDown && controlDown) {
                        // Ctrl+Shift+Left extends to the previous word start: in "foo bar", caret
                        // 7 goes to 4 and then 4 goes to 0.
                        select(selStart, movePrevWord(selEnd - 1));
                    } else if (shiftDown) {
                        select(selStart, selEnd - 1);
                    } else if (controlDown) {
                        setCaretPosition(movePrevWord(selEnd - 1));
                    } else {
                        // A selection collapses to its left end; otherwise the caret steps back
                        // one. At 0 the step gives -1, which setCaretPosition clamps with a beep.
                        setCaretPosition((selStart < selEnd) ? selStart : (selStart > selEnd) ? selEnd : (selStart - 1));
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (shiftDown && controlDown) {
                        // The search starts at the caret, and moveNextWord always advances unless
                        // the caret is at the end.
                        select(selStart, moveNextWord(selEnd));
                    } else if (shiftDown) {
                        select(selStart, selEnd + 1);
                    } else if (controlDown) {
                        setCaretPosition(moveNextWord(selEnd));
                    } else {
                        // A selection collapses to its right end; otherwise the caret steps
                        // forward one, clamped with a beep past the end.
                        setCaretPosition((selStart < selEnd) ? selEnd : (selStart > selEnd) ? selStart : (selEnd + 1));
                    }
                    break;
                case KeyEvent.VK_INSERT:
                    if (editable) {
                        setOvercast(!overcast);
                    }
                    break;
                default:
                    consumed = false;
            }
        } else if (Character.isISOControl(keyChar) && controlDown && (keyCode == KeyEvent.VK_C || keyCode == 'c') && !altDown && !shiftDown) {
            copy();
        } else if (editable && Character.isISOControl(keyChar)) {
            switch (keyCode) {
                case KeyEvent.VK_BACK_SPACE:
                    // Alt+Backspace undoes, Ctrl+Backspace deletes a word, and any other Backspace
                    // deletes one character.
                    if (altDown && !shiftDown && !controlDown) {
                        undo();
                    } else if (controlDown) {
                        delWord(true);
                    } else {
                        delChar(true);
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    if (!altDown && !shiftDown && controlDown) {
                        delWord(false);
                    } else if (!altDown && !shiftDown && !controlDown) {
                        delChar(false);
                    }
                    break;
                case KeyEvent.VK_Z:
                case 'z':
                    if (!altDown && !shiftDown && controlDown) {
                        undo();
                    }
                    break;
                case KeyEvent.VK_Y:
                case 'y':
                    if (!altDown && !shiftDown && controlDown) {
                        redo();
                    }
                    break;
                case KeyEvent.VK_X:
                case 'x':
                    if (!altDown && !shiftDown && controlDown) {
                        cut();
                    }
                    break;
                case KeyEvent.VK_V:
                case 'v':
                    if (!altDown && !shiftDown && controlDown) {
                        paste();
                    }
                    break;
                case KeyEvent.VK_ENTER:
                    if (!altDown && !shiftDown && !controlDown) {
                        // Plain Enter fires the action event with the key's modifiers.
                        processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), e.getModifiers()));
                    }
                    break;
                default:
                    consumed = false;
            }
        }
        caret.resume();
        if (consumed) {
            e.consume();
        }
    }

    public void keyTyped(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        char keyChar = e.getKeyChar();
        // Only printable characters are inserted here; control characters belong to keyPressed.
        if (editable && !Character.isISOControl(keyChar)) {
            insert("" + keyChar);
        }
    }

    public void keyReleased(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        if (editable) {
            caret.resume();
        }
    }

    /**
     * Makes the same choice as processFocusEvent: edit mode follows whether the event is a gain.
     */
    public void focusGained(FocusEvent evt) {
        if (!isEnabled()) {
            return;
        }
        setEditor(evt.getID() == FocusEvent.FOCUS_GAINED);
    }

    public void focusLost(FocusEvent evt) {
        if (!isEnabled()) {
            return;
        }
        setEditor(evt.getID() == FocusEvent.FOCUS_GAINED);
    }

    public void updateBackImage() {
        Dimension size = getSize();
        // Runs only in edit mode with a non-zero size. Without an eraser, tpb draws the area
        // behind the field into bgImage, with drawingBackImage set so the text is left out, and a
        // one-pixel foreground border is added. offscreen is recreated only when the size differs.
        if (caret.isAlive() && size.width > 0 && size.height > 0) {
            caret.setVisible(false);
            if (!hasEraser()) {
                bgImage = createImage(size.width, size.height);
                if (bgImage != null) {
                    Graphics g = bgImage.getGraphics();
                    try {
                        drawingBackImage = true;
                        tpb.drawArea(g, mapBoundsToBoard());
                        drawingBackImage = false;
                        g.setColor(getForeground());
                        g.drawRect(0, 0, size.width - 1, size.height - 1);
                    } finally {
                        g.dispose();
                    }
                }
            }
            if (offscreen == null || offscreen.getWidth(this) != size.width || offscreen.getHeight(this) != size.height) {
                offscreen = createImage(size.width, size.height);
            }
            repaint();
            repaintImage();
            caret.setVisible(true);
        }
    }

    public void setEditor(boolean alive) {
        // The caret must start before updateBackImage, which does nothing unless the caret is
        // alive. On exit the images are dropped, and the repaint takes the plain path because the
        // caret has stopped.
        if (alive) {
            if (!caret.isAlive()) {
                caret.start();
                updateBackImage();
                updateCaretPos();
            }
        } else {
            if (caret.isAlive()) {
                caret.stop();
                bgImage = null;
                offscreen = null;
                repaint();
            }
        }
    }

    public boolean isEditor() {
        return caret.isAlive();
    }

    /**
     * Example: width 100 with a 40-px text gives alignX 30 when centred and 100-40-4=56 when
     * right-aligned. Height 24 with a 16-px line gives alignY 4 when centred. Any horizontal
     * scroll is discarded.
     */
    protected void updateTextPos() {
        if (fontMetrics != null) {
            Dimension size = getSize();
            String text = displayText();
            int w = fontMetrics.stringWidth(text);
            int h = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();

            //set Horizontal align
            if (hAlign == LEFT) {
                alignX = padding.left;
            } else if (hAlign == CENTER) {
                alignX = (size.width - w) / 2;
            } else if (hAlign == RIGHT) {
                alignX = size.width - w - padding.right;
            }
            //set Vertical align
            if (vAlign == TOP) {
                alignY = padding.top;
            } else if (vAlign == CENTER) {
                alignY = (size.height - h) / 2;
            } else if (vAlign == BOTTOM) {
                alignY = size.height - h - padding.bottom;
            }
            scrollX = alignX;
            scrollY = alignY;
            needsTextPos = false;
        }
    }

    /**
     * Text narrower than the field resets the scroll to the aligned origin. The caret x is clamped
     * into 2..width-3, and scrollX shifts by the same amount: width 100, scrollX 4 and caret
     * offset 150 give x 97 and scrollX -53. It returns true only when the scroll changed, in which
     * case it has already repainted.
     */
    protected boolean updateCaretPos() {
        if (fontMetrics != null) {
            int lastScrollX = scrollX;
            Dimension size = getSize();
            String text = displayText();
            int w = fontMetrics.stringWidth(text);
            if (w < size.width - 4) {
                updateTextPos();
            }
            int start = (selEnd == 0) ? 0 : (selEnd == text.length()) ? w : fontMetrics.stringWidth(text.substring(0, selEnd));
            int x = scrollX + start;
            x = (x < 2) ? 2 : (x > size.width - 3) ? size.width - 3 : x;
            scrollX = x - start;
            caret.setBounds(x, scrollY, 2, fontMetrics.getHeight());
            if (lastScrollX != scrollX) {
                repaint();
                return true;
            }
        }
        return false;
    }

    protected int getPos(int x) {
        int idx = 0;
        int size = getSize().width - 3;
        String text = displayText();
        int fromIdx = 0;
        int toIdx = text.length();
        int w = fontMetrics.stringWidth(text);
        // Left of the text maps to 0 and right of it maps to the length. Inside the text, a binary
        // search over prefix widths finds the boundary, which is then rounded to the nearer side
        // of the character by half its width.
        if (x <= scrollX) {
            idx = 0;
        } else if (x <= scrollX + w) {
            int textSize = 0;
            // binary search for the character index nearest to x
            do {
                idx = (fromIdx + toIdx) / 2;
                textSize = scrollX + fontMetrics.stringWidth(text.substring(0, idx));
                if (textSize == x) {
                    break;
                } else if (textSize > x) {
                    toIdx = idx;
                } else if (textSize < x) {
                    fromIdx = idx + 1;
                }
                // Example, 10-px characters, scrollX 4, "abcd", x=27: the prefix at 3 ends at 34,
                // which is 7 px past x and more than half a character, so the result is 2.
                if (fromIdx == toIdx) {
                    int charWidth = fontMetrics.charWidth(text.charAt(idx));
                    if (textSize < x) {
                        idx = (x - textSize > charWidth / 2) ? (idx + 1) : idx;
                    } else if (textSize > x) {
                        idx = (textSize - x > charWidth / 2 && idx > 0) ? (idx - 1) : idx;
                    }
                    break;
                }
            } while (true);
        } else {
            idx = text.length();
        }
        return idx;
    }

    protected void delChar(boolean bs) {
        int start, end;
        // A selection is deleted whole. Otherwise Backspace takes the character before the caret
        // and Delete the one after: in "abc" with the caret at 2, Backspace removes "b". Each end
        // beeps and returns without an edit.
        if (selStart != selEnd) {
            start = (selStart < selEnd) ? selStart : selEnd;
            end = (selStart > selEnd) ? selStart : selEnd;
        } else {
            int len = text.length();
            if ((bs && selStart == 0 && selEnd == 0) || (!bs && selStart == len && selEnd == len)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            start = selEnd - (bs ? 1 : 0);
            end = selEnd + (bs ? 0 : 1);
        }
        pushUndo(removeText(new TextDoAction(1, start, end, text.substring(start, end))));
    }

    protected void delWord(boolean bs) {
        int start, end;
        if (selStart != selEnd) {
            start = (selStart < selEnd) ? selStart : selEnd;
            end = (selStart > selEnd) ? selStart : selEnd;
        } else {
            int len = text.length();
            if ((bs && selStart == 0 && selEnd == 0) || (!bs && selStart == len && selEnd == len)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            start = selEnd - (bs ? 1 : 0);
            end = selEnd + (bs ? 0 : 1);
        }
        // Backward, the range widens to the start of the word before: in "foo bar", caret 7
        // deletes 4..7. Forward, it widens to the end of the next word: caret 0 deletes "foo".
        // With a selection, the same widening applies from its ends.
        int position = (bs) ? getPrevWord(start) : start;
        int delLength = (bs) ? (end - position) : (getNextWord(end) - position);
        pushUndo(removeText(new TextDoAction(1, position, position + delLength, text.substring(position, position + delLength))));
    }

    protected void insert(String text) {
        if (selStart != selEnd) {
            int start = (selStart < selEnd) ? selStart : selEnd;
            int end = (selStart > selEnd) ? selStart : selEnd;
            // A selection is replaced by the new text as one undoable record.
            pushUndo(replaceText(new TextDoAction(2, start, end, text)));
        } else if (overcast && selEnd < this.text.length()) {
            // Overcast overwrites as many characters as are inserted, up to the end of the text,
            // and only when the caret is not at the end. Typing "X" at 1 in "abcd" gives "aXcd".
            pushUndo(replaceText(new TextDoAction(2, selEnd, Math.min(selEnd + text.length(), this.text.length()), text)));
        } else {
            // Plain insertion at the caret. insertText recomputes the end from the text length.
            pushUndo(insertText(new TextDoAction(0, selEnd, selEnd + text.length(), text)));
        }
    }

    TextDoAction removeText(TextDoAction act) {
        // the reverse of a removal is an insertion
        act.type = 0;
        // The record keeps its range and text and becomes an insertion of the same text, so
        // applying it restores the removal. The range must lie within the text; the caret
        // collapses at its start.
        text = text.substring(0, act.start) + text.substring(act.end, text.length());
        selStart = act.start;
        selEnd = selStart;
        if (!updateCaretPos()) {
            repaint();
        }
        return act;
    }

    TextDoAction replaceText(TextDoAction act) {
        // The removed text swaps into the record and end becomes the end of the inserted text.
        // "abcd" with 1..3 replaced by "X" gives "aXd", caret 2, and the record (1,2,"bc");
        // applying that record restores "abcd".
        String removed = text.substring(act.start, act.end);
        text = text.substring(0, act.start) + act.text + text.substring(act.end, text.length());
        selStart = act.start + act.text.length();
        selEnd = selStart;
        act.end = selStart;
        act.text = removed;
        if (!updateCaretPos()) {
            repaint();
        }
        return act;
    }

    TextDoAction insertText(TextDoAction act) {
        // the reverse of an insertion is a removal
        act.type = 1;
        // The text goes in at start, and the record becomes a removal of exactly
        // start..start+length.
        text = text.substring(0, act.start) + act.text + text.substring(act.start, text.length());
        selStart = act.start + act.text.length();
        selEnd = selStart;
        act.end = selStart;
        if (!updateCaretPos()) {
            repaint();
        }
        return act;
    }

    protected void pushUndo(TextDoAction act) {
        undoStack.push(act);
        // Any new edit discards the redo history, then fires the text change event.
        redoStack.removeAllElements();
        processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    /**
     * Returns the start of the word ending just before index start, after skipping back over
     * spaces at that index. If the character before is not a letter or digit, start comes back
     * unchanged. start must be below the text length, since skipPrevSpaceChar reads the character
     * at it.
     */
    protected int getPrevWord(int start) {
        char[] chars;
        start = skipPrevSpaceChar(start);
        if (start > 0) {
            chars = text.substring(0, start).toCharArray();
            if (Character.isLetterOrDigit(chars[--start])) {
                for (--start; start >= 0; start--) {
                    if (!Character.isLetterOrDigit(chars[start])) {
                        return ++start;
                    }
                }
            }
            start++;
        }
        return (start < 0) ? 0 : start;
    }

    /**
     * Skips spaces forward, then to the end of a letter-or-digit run. Before any other character
     * it stops at once; at the end of the text it returns the length.
     */
    protected int getNextWord(int start) {
        char[] chars;
        int length;
        int i = 0;
        start = skipNextSpaceChar(start);
        if (start < text.length()) {
            chars = text.substring(start).toCharArray();
            length = chars.length;
            if (Character.isLetterOrDigit(chars[0])) {
                for (; i < length; i++) {
                    if (!Character.isLetterOrDigit(chars[i])) {
                        return i + start;
                    }
                }
            }
        }
        return i + start;
    }

    /**
     * Unlike getPrevWord, a run of punctuation (neither letter, digit nor space) is also skipped
     * back as one unit.
     */
    protected int movePrevWord(int start) {
        char[] chars;
        start = skipPrevSpaceChar(start);
        if (start > 0) {
            chars = text.substring(0, start).toCharArray();
            if (Character.isLetterOrDigit(chars[--start])) {
                for (--start; start >= 0; start--) {
                    if (!Character.isLetterOrDigit(chars[start])) {
                        return ++start;
                    }
                }
            } else {
                for (--start; start >= 0; start--) {
                    if (Character.isLetterOrDigit(chars[start]) || Character.isSpaceChar(chars[start])) {
                        return ++start;
                    }
                }
            }
            start++;
        }
        return (start < 0) ? 0 : start;
    }

    /**
     * Like getNextWord, but a run of punctuation also counts as one unit: in "foo, bar", caret 3
     * moves to 4.
     */
    protected int moveNextWord(int start) {
        char[] chars;
        int length;
        int i = 0;
        start = skipNextSpaceChar(start);
        if (start < text.length()) {
            chars = text.substring(start).toCharArray();
            length = chars.length;
            if (Character.isLetterOrDigit(chars[0])) {
                for (; i < length; i++) {
                    if (!Character.isLetterOrDigit(chars[i])) {
                        return i + start;
                    }
                }
            } else {
                for (; i < length; i++) {
                    if (Character.isLetterOrDigit(chars[i]) || Character.isSpaceChar(chars[i])) {
                        return i + start;
                    }
                }
            }
        }
        return i + start;
    }

    /**
     * If the character at start is a space, this moves to the first space of that run: "foo   bar"
     * from 5 gives 3. Index 0 is returned without reading.
     */
    protected int skipPrevSpaceChar(int start) {
        if (start > 0 && Character.isSpaceChar(text.charAt(start))) {
            for (--start; start >= 0; start--) {
                if (!Character.isSpaceChar(text.charAt(start))) {
                    return ++start;
                }
            }
        }
        return (start < 0) ? 0 : start;
    }

    /**
     * Moves forward past spaces beginning at start, returning the length if they run to the end.
     */
    protected int skipNextSpaceChar(int start) {
        int length = text.length();
        if (start < length && Character.isSpaceChar(text.charAt(start))) {
            while (start < length) {
                if (!Character.isSpaceChar(text.charAt(start))) {
                    return start;
                }
                start++;
            }
        }
        return start;
    }

    protected String paramString() {
        String paramStr = super.paramString() + ",text=" + text;
        // editable and overcast are listed only when true.
        if (editable) {
            paramStr += ",editable=" + editable;
        }
        if (overcast) {
            paramStr += ",overcast=" + overcast;
        }
        return paramStr + ",selection=" + selStart + "-" + selEnd;
    }

    public char getEchoChar() {
        return echoChar;
    }

    /**
     * Sets the echo character for this component.
     * @param c the echo character for this component
     */
    public synchronized void setEchoChar(char c)  {
        echoChar = c;
    }

    public boolean echoCharIsSet() {
        return echoChar != 0;
    }

    public void setEnabled(boolean enabled) {
        // Disabling stops the caret, so paint falls back to drawing directly. The process*Event
        // overrides then ignore all input.
        if (!enabled) {
            caret.stop();
        }
        super.setEnabled(enabled);
        repaint();
    }

    /**
     * The masked string has the same length as text, so selection indices and pixel measurements
     * line up with the real text.
     */
    private String displayText() {
        String text = this.text;
        if (echoChar != 0) {
            StringBuffer modText = new StringBuffer(text);
            for (int i = 0; i < text.length(); i++) {
                modText.setCharAt(i, echoChar);
            }
            text = modText.toString();
        }
        return text;
    }
}
