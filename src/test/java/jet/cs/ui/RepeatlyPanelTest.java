/*
 * Round-trips a Schedule through RepeatlyPanel: each field set on the input comes back from
 * getSchedule. After the week spinner and the radio are changed, a fresh getSchedule reports days
 * id 1 with week 2.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import jet.cs.Schedule;

import org.junit.Test;

public class RepeatlyPanelTest {
    @Test
    public void panelShowsAndGivesBackTheSchedule() {
        Schedule s = new Schedule("UTC");
        s.setDaysId(2);
        s.setIsDay(true);
        s.setDay(15);
        s.setMonth(3);
        s.setIsHourly(true);
        s.setHours(4);
        s.setAtMin(10);
        RepeatlyPanel p = new RepeatlyPanel(s, "UTC");
        Schedule back = p.getSchedule();
        assertEquals(2, back.getDaysId());
        assertTrue(back.isDay());
        assertEquals(15, back.getDay());
        assertEquals(3, back.getMonth());
        assertTrue(back.isHourly());
        assertEquals(4, back.getHours());
        assertEquals(10, back.getAtMin());

        // Edits made after construction must show in later getSchedule calls, not only the
        // schedule passed in.
        p.weekIntervalSpin.setValue(2);
        p.ceaseMinuteRadio.setSelected(true); // weekly
        assertEquals(1, p.getSchedule().getDaysId());
        assertEquals(2, p.getSchedule().getWeek());
    }
}
