/*
 * Puts three image items in a SingleColList inside a frame, then calls the list's own mouse and
 * key handlers on the event thread to select the middle item by click and move to the last with
 * the down arrow, checking selection, the current item and both listener kinds. The second test
 * checks the bounded Queue: a put into a full queue evicts and returns the oldest item, and a
 * queue with no room throws.
 */
package guitools.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 1 of the guitools list: items shown, a click and an arrow key select, listeners hear. */
public class SingleColListTest {

    @Test
    public void clickAndArrowKeyChangeSelectionAndListenersHear() throws Exception {
        Frame frame = new Frame();
        final SingleColList list = new SingleColList(false);
        frame.add(list);
        frame.setSize(300, 300);
        BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        final ImageListItem a = new ImageListItem(icon, "a"), b = new ImageListItem(icon, "b"),
                c = new ImageListItem(icon, "c");
        list.addItem(a);
        list.addItem(b);
        list.addItem(c);
        // Two selection changes are expected, one for the click and one for the arrow key.
        final CountDownLatch selections = new CountDownLatch(2);
        // One-element arrays let the anonymous listeners hand values back to the test method.
        final SingleColListItem[] current = new SingleColListItem[1];
        list.addActionListener(new SingleColListActionListener() {
            public void selectionChanged(SingleColList source) {
                selections.countDown();
            }

            public void currentChanged(SingleColList source, SingleColListItem o, SingleColListItem n) {
                current[0] = n;
            }
        });
        final CountDownLatch clicked = new CountDownLatch(1);
        final SingleColListItem[] clickedItem = new SingleColListItem[1];
        list.addMouseListener(new SingleColListMouseListener() {
            public void mousePressed(SingleColList s, SingleColListItem item, MouseEvent e) {
            }

            public void mouseClicked(SingleColList s, SingleColListItem item, MouseEvent e) {
                clickedItem[0] = item;
                clicked.countDown();
            }

            public void mouseReleased(SingleColList s, SingleColListItem item, MouseEvent e) {
            }
        });
        try {
            // Shown and validated so the items have places on screen before locations are asked
            // for.
            frame.setVisible(true);
            frame.validate();
            assertEquals(3, list.numberOfItems());
            // In a 300 pixel frame all three items fit, the last one included.
            assertTrue(list.isOnScreenInVertical(c, true));
            assertNull(list.getFirstSelItem());

            final Object[] seen = new Object[4];
            // The handlers run on the event thread; what they leave is stored in seen and checked
            // once invokeAndWait returns.
            java.awt.EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    Point pb = list.getItemLocation(b);
                    // A point 5 pixels in from b's left edge and halfway down its height, so every
                    // event lands on b.
                    int x = pb.x + 5, y = pb.y + list.getItemHeight() / 2;
                    // The list's handlers are called directly, in the order press, release, click,
                    // instead of posting events.
                    list.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
                    list.mouseReleased(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
                    list.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
                    seen[0] = list.getFirstSelItem();
                    // With b selected, a down arrow moves the selection to c.
                    list.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
                    list.keyReleased(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
                    seen[1] = list.getFirstSelItem();
                    seen[2] = Integer.valueOf(list.numberOfSelItems());
                }
            });
            assertSame(b, seen[0]);
            // The mouse listener may be told later, so the test waits up to 5 seconds for it.
            assertTrue(clicked.await(5, TimeUnit.SECONDS));
            assertSame(b, clickedItem[0]);
            assertSame(c, seen[1]);
            assertEquals(1, ((Integer) seen[2]).intValue());
            // currentChanged last reported c as the new current item.
            assertSame(c, current[0]);
            assertTrue(selections.await(5, TimeUnit.SECONDS));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void queueDropsTheOldestWhenFullAndRefusesWithNoRoom() {
        // Room for two; putting into free room returns null, and the third put evicts "a", the
        // oldest, and returns it.
        Queue q = new Queue(2);
        assertNull(q.put("a"));
        assertNull(q.put("b"));
        assertEquals("a", q.put("c"));
        assertTrue(q.contains("b") && q.contains("c") && !q.contains("a"));
        try {
            // With no room the put throws ArrayIndexOutOfBoundsException carrying a fixed message.
            new Queue(0).put("x");
            fail("a queue with no room took an item");
        } catch (ArrayIndexOutOfBoundsException e) {
            assertEquals("GUITOOLS_QUEUE_EXCEPTION", e.getMessage());
        }
    }
}
