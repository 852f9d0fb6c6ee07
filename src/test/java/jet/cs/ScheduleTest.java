/*
 * Checks next-run computation in Schedule, entirely in UTC so the expected instants do not depend
 * on the machine's zone. It covers weekly runs on chosen weekdays at a set time, hourly runs
 * limited to a daily window, and monthly runs on the last Friday with a cease date. A round trip
 * through a Hashtable is also checked.
 */
package jet.cs;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

import org.junit.Test;

public class ScheduleTest {
    private static final String TZ = "UTC";

    private static Date at(int y, int m, int d, int h, int min) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone(TZ));
        // clear() drops the seconds and milliseconds of the current time, so the built instants
        // compare exactly with the schedule's results.
        c.clear();
        // Calendar months count from zero, hence m - 1.
        c.set(y, m - 1, d, h, min);
        return c.getTime();
    }

    @Test
    public void weeklyOnCheckedDaysAtTheTime() {
        Schedule s = new Schedule(TZ);
        s.setDaysId(1);
        s.setWeek(1);
        java.util.Arrays.fill(s.getWeekdays(), false);
        s.getWeekdays()[1] = s.getWeekdays()[3] = true; // Monday, Wednesday
        s.setHour(9);
        s.setMin(30);
        // Tuesday 2026-12-15 10:00 -> Wednesday 9:30
        assertEquals(at(2026, 12, 16, 9, 30), s.getNextTime(at(2026, 12, 15, 10, 0)));
        s.setIsPM(true); // 9:30 PM the same Tuesday is not a run day either
        // With the PM flag set, hour 9 is read as 21:00.
        assertEquals(at(2026, 12, 16, 21, 30), s.getNextTime(at(2026, 12, 15, 10, 0)));
    }

    @Test
    public void hourlyBetweenTimesRollsToTheNextDay() {
        Schedule s = new Schedule(TZ);
        s.setIsHourly(true);
        s.setHours(2);
        s.setAtMin(15);
        s.setIsBetween(true);
        s.setHour(9);
        s.setMin(0);
        s.setHour2(5);
        s.setIsPM2(true);
        // The schedule runs every 2 hours at minute 15 between 9:00 and 5 PM, so from 11:20 the
        // next slot is 13:15. From 15:20 the next slot, 17:15, falls past the 17:00 end, so the
        // run moves to 9:15 the next day.
        assertEquals(at(2026, 12, 15, 13, 15), s.getNextTime(at(2026, 12, 15, 11, 20)));
        assertEquals(at(2026, 12, 16, 9, 15), s.getNextTime(at(2026, 12, 15, 15, 20)));
    }

    @Test
    public void monthlyLastFridayAndCeaseTime() {
        Schedule s = new Schedule(TZ);
        s.setDaysId(2);
        s.setIsDay(false);
        s.setWeek(4); // last
        s.setWeekday(6); // Friday
        s.setMonth(1);
        // The expected run is the month's last Friday at 00:00, since no hour is set.
        assertEquals(at(2026, 12, 25, 0, 0), s.getNextTime(at(2026, 12, 1, 8, 0)));
        s.setIsBefore(true);
        s.setCeaseYear(2026);
        s.setCeaseMonth(12);
        s.setCeaseDay(20);
        // The cease date falls before that last Friday, so no run remains and getNextTime returns
        // null.
        assertNull(s.getNextTime(at(2026, 12, 1, 8, 0)));
    }

    @Test
    public void propertiesRoundTrip() {
        Schedule s = new Schedule(TZ);
        s.setDaysId(1);
        s.getWeekdays()[5] = true;
        s.setIsMinutely(true);
        s.setMinutes(45);
        Hashtable h = new Hashtable();
        s.toHashtable(h);
        Schedule back = Schedule.fromHashtable(h, TZ);
        Date from = at(2026, 12, 15, 10, 7);
        // Equal next times from the same start show that the restored schedule behaves like the
        // original, beyond the two fields checked directly.
        assertEquals(s.getNextTime(from), back.getNextTime(from));
        assertTrue(back.getWeekdays()[5]);
        assertEquals(45, back.getMinutes());
    }
}
