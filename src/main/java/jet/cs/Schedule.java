/*
 * Works out the next run time from the schedule's choices. The fields are filled through the
 * setters or by fromHashtable, which reads the jrs.schedule_* text keys that toHashtable writes.
 * getNextTime walks forward day by day from the later of the given moment and the after time. For
 * each day, runsOn decides whether the day qualifies and runsAt decides which of its minutes do.
 * It returns the first such minute not before the start, or null when that minute lies past the
 * cease time. All calendar arithmetic uses the zone that zone() resolves.
 */
package jet.cs;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * When a scheduled task runs. Days: daily (every {@code day} days, or every weekday), weekly
 * (every {@code week} weeks on the checked weekdays, index 0 Sunday) or monthly (day {@code day}
 * of every {@code month} months, or the {@code week}-th (0 first ... 4 last) {@code weekday}
 * (1 Sunday ... 7 Saturday) of every {@code month} months). Times of such a day: once at
 * hour:min, every {@code hours} hours at minute {@code atMin}, or every {@code minutes} minutes,
 * optionally only between hour:min and hour2:min2. Hours are kept on the 12-hour clock with a PM
 * flag (12 AM is midnight). Optionally not before an "after" time and not after a "cease" time;
 * the intervals count from the after date, else from today.
 */
public class Schedule {
    /**
     * Null means the machine's default zone; see zone().
     */
    private String timeZone;
    /**
     * Picks the day rule in runsOn: 0 is daily, 1 is weekly, and any other value is monthly.
     */
    private int daysId;
    /**
     * If hourly and minutely are both set, hourly wins because runsAt tests it first. If neither
     * is set, the task runs once a day at hour:min.
     */
    private boolean weekday, isDay = true, hourly, minutely, between, after, before;
    /**
     * The meaning of day and week depends on daysId. Daily uses day as the interval in days.
     * Weekly uses week as the interval in weeks. Monthly uses day as the date and week as the nth
     * weekday.
     */
    private int day = 1, week = 1, weekdayNo = 1, month = 1;
    private boolean[] weekdays = new boolean[7];
    /**
     * The defaults 12 AM and 5 PM give 0:00 and 17:00 through hourOfDay.
     */
    private int hour = 12, min, hour2 = 5, min2, hours = 1, atMin, minutes = 30;
    private boolean pm, pm2 = true;
    /**
     * Read only when after is true; the month is stored as 1-12 and shifted to the calendar's 0-11
     * when used.
     */
    private int afterYear, afterMonth, afterDay, afterHour, afterMinute;
    private int ceaseYear, ceaseMonth, ceaseDay, ceaseHour, ceaseMinute;

    /** A daily schedule at 12:00 AM in the given zone (the machine's zone when null). */
    public Schedule(String timeZone) {
        this.timeZone = timeZone;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 checks today's weekday in the
        // schedule's zone by default.
        weekdays[new GregorianCalendar(zone()).get(Calendar.DAY_OF_WEEK) - 1] = true;
    }

    private TimeZone zone() {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not know.
        return timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
    }

    public void setTimeZone(String tz) { timeZone = tz; }
    public int getDaysId() { return daysId; }
    public void setDaysId(int id) { daysId = id; }
    public boolean isWeekday() { return weekday; }
    public void setIsWeekday(boolean b) { weekday = b; }
    public boolean isDay() { return isDay; }
    public void setIsDay(boolean b) { isDay = b; }
    public int getDay() { return day; }
    public void setDay(int d) { day = d; }
    public int getWeek() { return week; }
    public void setWeek(int w) { week = w; }
    public int getWeekday() { return weekdayNo; }
    public void setWeekday(int w) { weekdayNo = w; }
    public int getMonth() { return month; }
    public void setMonth(int m) { month = m; }
    /** The checked weekdays, index 0 Sunday; the array is the schedule's own. */
    public boolean[] getWeekdays() { return weekdays; }
    public boolean isHourly() { return hourly; }
    public void setIsHourly(boolean b) { hourly = b; }
    public boolean isMinutely() { return minutely; }
    public void setIsMinutely(boolean b) { minutely = b; }
    public int getHours() { return hours; }
    public void setHours(int h) { hours = h; }
    public int getAtMin() { return atMin; }
    public void setAtMin(int m) { atMin = m; }
    public int getMinutes() { return minutes; }
    public void setMinutes(int m) { minutes = m; }
    public int getHour() { return hour; }
    public void setHour(int h) { hour = h; }
    public int getMin() { return min; }
    public void setMin(int m) { min = m; }
    public boolean isPM() { return pm; }
    public void setIsPM(boolean b) { pm = b; }
    public int getHour2() { return hour2; }
    public void setHour2(int h) { hour2 = h; }
    public int getMin2() { return min2; }
    public void setMin2(int m) { min2 = m; }
    public boolean isPM2() { return pm2; }
    public void setIsPM2(boolean b) { pm2 = b; }
    public boolean isBetween() { return between; }
    public void setIsBetween(boolean b) { between = b; }
    public boolean isAfter() { return after; }
    public void setIsAfter(boolean b) { after = b; }
    public boolean isBefore() { return before; }
    public void setIsBefore(boolean b) { before = b; }
    public int getAfterYear() { return afterYear; }
    public void setAfterYear(int v) { afterYear = v; }
    /** Month 1-12. */
    public int getAfterMonth() { return afterMonth; }
    public void setAfterMonth(int v) { afterMonth = v; }
    public int getAfterDay() { return afterDay; }
    public void setAfterDay(int v) { afterDay = v; }
    public int getAfterHour() { return afterHour; }
    public void setAfterHour(int v) { afterHour = v; }
    public int getAfterMinute() { return afterMinute; }
    public void setAfterMinute(int v) { afterMinute = v; }
    public int getCeaseYear() { return ceaseYear; }
    public void setCeaseYear(int v) { ceaseYear = v; }
    /** Month 1-12. */
    public int getCeaseMonth() { return ceaseMonth; }
    public void setCeaseMonth(int v) { ceaseMonth = v; }
    public int getCeaseDay() { return ceaseDay; }
    public void setCeaseDay(int v) { ceaseDay = v; }
    public int getCeaseHour() { return ceaseHour; }
    public void setCeaseHour(int v) { ceaseHour = v; }
    public int getCeaseMinute() { return ceaseMinute; }
    public void setCeaseMinute(int v) { ceaseMinute = v; }

    /** Writes the schedule into task properties (jrs.schedule_* keys). */
    public void toHashtable(Hashtable h) {
        h.put("jrs.schedule_days_id", String.valueOf(daysId));
        h.put("jrs.schedule_day", String.valueOf(day));
        h.put("jrs.schedule_week", String.valueOf(week));
        h.put("jrs.schedule_weekday_no", String.valueOf(weekdayNo));
        h.put("jrs.schedule_month", String.valueOf(month));
        h.put("jrs.schedule_hour", String.valueOf(hour));
        h.put("jrs.schedule_min", String.valueOf(min));
        h.put("jrs.schedule_hour2", String.valueOf(hour2));
        h.put("jrs.schedule_min2", String.valueOf(min2));
        h.put("jrs.schedule_hours", String.valueOf(hours));
        h.put("jrs.schedule_at_min", String.valueOf(atMin));
        h.put("jrs.schedule_minutes", String.valueOf(minutes));
        h.put("jrs.schedule_after_year", String.valueOf(afterYear));
        h.put("jrs.schedule_after_month", String.valueOf(afterMonth));
        h.put("jrs.schedule_after_day", String.valueOf(afterDay));
        h.put("jrs.schedule_after_hour", String.valueOf(afterHour));
        h.put("jrs.schedule_after_minute", String.valueOf(afterMinute));
        h.put("jrs.schedule_cease_year", String.valueOf(ceaseYear));
        h.put("jrs.schedule_cease_month", String.valueOf(ceaseMonth));
        h.put("jrs.schedule_cease_day", String.valueOf(ceaseDay));
        h.put("jrs.schedule_cease_hour", String.valueOf(ceaseHour));
        h.put("jrs.schedule_cease_minute", String.valueOf(ceaseMinute));
        h.put("jrs.schedule_weekday", String.valueOf(weekday));
        h.put("jrs.schedule_is_day", String.valueOf(isDay));
        h.put("jrs.schedule_hourly", String.valueOf(hourly));
        h.put("jrs.schedule_minutely", String.valueOf(minutely));
        h.put("jrs.schedule_between", String.valueOf(between));
        h.put("jrs.schedule_after", String.valueOf(after));
        h.put("jrs.schedule_before", String.valueOf(before));
        h.put("jrs.schedule_pm", String.valueOf(pm));
        h.put("jrs.schedule_pm2", String.valueOf(pm2));
        // Seven characters, Sunday first, with '1' for checked; Monday and Friday give "0100010".
        StringBuffer days = new StringBuffer();
        for (int i = 0; i < 7; i++)
            days.append(weekdays[i] ? '1' : '0');
        h.put("jrs.schedule_weekdays", days.toString());
    }

    /** A schedule read back from task properties that {@link #toHashtable} wrote; missing keys keep the defaults. */
    public static Schedule fromHashtable(Hashtable h, String timeZone) {
        // Starting from a new Schedule keeps the defaults for missing or unparsable keys,
        // including today's weekday being checked.
        Schedule s = new Schedule(timeZone);
        s.daysId = CSUtil.parseInt((String) h.get("jrs.schedule_days_id"), s.daysId);
        s.day = CSUtil.parseInt((String) h.get("jrs.schedule_day"), s.day);
        s.week = CSUtil.parseInt((String) h.get("jrs.schedule_week"), s.week);
        s.weekdayNo = CSUtil.parseInt((String) h.get("jrs.schedule_weekday_no"), s.weekdayNo);
        s.month = CSUtil.parseInt((String) h.get("jrs.schedule_month"), s.month);
        s.hour = CSUtil.parseInt((String) h.get("jrs.schedule_hour"), s.hour);
        s.min = CSUtil.parseInt((String) h.get("jrs.schedule_min"), s.min);
        s.hour2 = CSUtil.parseInt((String) h.get("jrs.schedule_hour2"), s.hour2);
        s.min2 = CSUtil.parseInt((String) h.get("jrs.schedule_min2"), s.min2);
        s.hours = CSUtil.parseInt((String) h.get("jrs.schedule_hours"), s.hours);
        s.atMin = CSUtil.parseInt((String) h.get("jrs.schedule_at_min"), s.atMin);
        s.minutes = CSUtil.parseInt((String) h.get("jrs.schedule_minutes"), s.minutes);
        s.afterYear = CSUtil.parseInt((String) h.get("jrs.schedule_after_year"), s.afterYear);
        s.afterMonth = CSUtil.parseInt((String) h.get("jrs.schedule_after_month"), s.afterMonth);
        s.afterDay = CSUtil.parseInt((String) h.get("jrs.schedule_after_day"), s.afterDay);
        s.afterHour = CSUtil.parseInt((String) h.get("jrs.schedule_after_hour"), s.afterHour);
        s.afterMinute = CSUtil.parseInt((String) h.get("jrs.schedule_after_minute"), s.afterMinute);
        s.ceaseYear = CSUtil.parseInt((String) h.get("jrs.schedule_cease_year"), s.ceaseYear);
        s.ceaseMonth = CSUtil.parseInt((String) h.get("jrs.schedule_cease_month"), s.ceaseMonth);
        s.ceaseDay = CSUtil.parseInt((String) h.get("jrs.schedule_cease_day"), s.ceaseDay);
        s.ceaseHour = CSUtil.parseInt((String) h.get("jrs.schedule_cease_hour"), s.ceaseHour);
        s.ceaseMinute = CSUtil.parseInt((String) h.get("jrs.schedule_cease_minute"), s.ceaseMinute);
        s.weekday = CSUtil.getBoolean((String) h.get("jrs.schedule_weekday"), s.weekday);
        s.isDay = CSUtil.getBoolean((String) h.get("jrs.schedule_is_day"), s.isDay);
        s.hourly = CSUtil.getBoolean((String) h.get("jrs.schedule_hourly"), s.hourly);
        s.minutely = CSUtil.getBoolean((String) h.get("jrs.schedule_minutely"), s.minutely);
        s.between = CSUtil.getBoolean((String) h.get("jrs.schedule_between"), s.between);
        s.after = CSUtil.getBoolean((String) h.get("jrs.schedule_after"), s.after);
        s.before = CSUtil.getBoolean((String) h.get("jrs.schedule_before"), s.before);
        s.pm = CSUtil.getBoolean((String) h.get("jrs.schedule_pm"), s.pm);
        s.pm2 = CSUtil.getBoolean((String) h.get("jrs.schedule_pm2"), s.pm2);
        String days = (String) h.get("jrs.schedule_weekdays");
        // A weekdays string shorter than seven characters leaves the remaining days at their
        // defaults, and any character other than '1' unchecks its day.
        for (int i = 0; days != null && i < 7 && i < days.length(); i++)
            s.weekdays[i] = days.charAt(i) == '1';
        return s;
    }

    /** The next run from now on, or null when there is none before the cease time. */
    public Date getNextTime() {
        return getNextTime(new Date());
    }

    /** The first run at or after the given moment, or null when there is none. */
    Date getNextTime(Date from) {
        TimeZone tz = zone();
        GregorianCalendar start = new GregorianCalendar(tz);
        start.setTime(from);
        // Without an after time the anchor is the given moment, so interval counting starts on
        // that day.
        GregorianCalendar anchor = (GregorianCalendar) start.clone();
        if (after) {
            GregorianCalendar a = new GregorianCalendar(tz);
            // clear() zeroes the seconds and milliseconds, so the after time falls exactly on its
            // minute.
            a.clear();
            a.set(afterYear, afterMonth - 1, afterDay, afterHour, afterMinute);
            anchor = a;
            // The search starts at the after time only when that time is later than the given
            // moment.
            if (a.after(start))
                start = a;
        }
        GregorianCalendar d = (GregorianCalendar) start.clone();
        // Candidate days are scanned from midnight, and each candidate minute is built on top of
        // that midnight.
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // The scan covers at most 1830 days; if no day qualifies in that span, the method returns
        // null.
        for (int i = 0; i < 366 * 5; i++, d.add(Calendar.DATE, 1)) {
            if (!runsOn(d, anchor))
                continue;
            // Minutes are tried in order from 0 to 1439, so the first one that passes is the
            // earliest run of that day.
            for (int m = 0; m < 24 * 60; m++) {
                if (!runsAt(m))
                    continue;
                GregorianCalendar t = (GregorianCalendar) d.clone();
                t.set(Calendar.HOUR_OF_DAY, m / 60);
                t.set(Calendar.MINUTE, m % 60);
                // Candidates have zero seconds, so at 9:00:30 a 9:00 run counts as already past
                // and is skipped.
                if (t.before(start))
                    continue;
                // Candidates only move later in time, so once the first one is past the cease time
                // no later run can fit, and the method returns null at once.
                if (before) {
                    GregorianCalendar c = new GregorianCalendar(tz);
                    c.clear();
                    c.set(ceaseYear, ceaseMonth - 1, ceaseDay, ceaseHour, ceaseMinute);
                    if (t.after(c))
                        return null;
                }
                return t.getTime();
            }
        }
        return null;
    }

    private static int hourOfDay(int h, boolean isPm) {
        // Maps the 12-hour clock to 0-23: 12 AM gives 0, 12 PM gives 12, and 5 PM gives 17.
        return h % 12 + (isPm ? 12 : 0);
    }

    /** Whether the schedule runs at this minute of a run day. */
    private boolean runsAt(int m) {
        int first = hourOfDay(hour, pm) * 60 + min;
        // With neither hourly nor minutely set, the task runs only at the single minute hour:min.
        if (!hourly && !minutely)
            return m == first;
        int lo = between ? first : 0;
        // The window end is inclusive; from 9 AM to 5 PM every 30 minutes, the runs go from 9:00
        // (540) to 17:00 (1020).
        int hi = between ? hourOfDay(hour2, pm2) * 60 + min2 : 24 * 60 - 1;
        if (m < lo || m > hi)
            return false;
        if (hourly)
            return m % 60 == atMin && (m / 60 - lo / 60) % Math.max(1, hours) == 0;
        // Minutes are counted from the window start, or from midnight when there is no window;
        // Math.max guards against an interval of zero.
        return (m - lo) % Math.max(1, minutes) == 0;
    }

    /** Whether the schedule runs on this day, the intervals counted from the anchor day. */
    private boolean runsOn(GregorianCalendar d, GregorianCalendar anchor) {
        int dow = d.get(Calendar.DAY_OF_WEEK);
        // Rounding the difference absorbs the 23- or 25-hour days around a daylight-saving change.
        long days = Math.round((d.getTimeInMillis() - dayStart(anchor)) / 86400000.0);
        switch (daysId) {
        case 0:
            // In weekday mode the day interval is ignored; otherwise the task runs every day-th
            // day counted from the anchor day.
            return weekday ? dow != Calendar.SATURDAY && dow != Calendar.SUNDAY : days % Math.max(1, day) == 0;
        case 1: {
            // Shifts the count to the Sunday that starts the anchor's week. With a Wednesday
            // anchor (dow 4), the next Sunday is 4 days later, and 4 + 3 = 7 makes it week 1,
            // which a two-week interval skips.
            long weekStart = days + (anchor.get(Calendar.DAY_OF_WEEK) - 1);
            return weekdays[dow - 1] && (weekStart / 7) % Math.max(1, week) == 0;
        }
        default: {
            int months = (d.get(Calendar.YEAR) - anchor.get(Calendar.YEAR)) * 12 + d.get(Calendar.MONTH) - anchor.get(Calendar.MONTH);
            if (months % Math.max(1, month) != 0)
                return false;
            if (isDay)
                return d.get(Calendar.DATE) == Math.min(day, d.getActualMaximum(Calendar.DATE));
            if (dow != weekdayNo)
                return false;
            // Dates 1-7 give 0 and dates 8-14 give 1; week 4 or above means the last such weekday,
            // the one with fewer than 7 days left in the month.
            int nth = (d.get(Calendar.DATE) - 1) / 7;
            return week >= 4 ? d.get(Calendar.DATE) + 7 > d.getActualMaximum(Calendar.DATE) : nth == week;
        }
        }
    }

    private static long dayStart(GregorianCalendar c) {
        // Clones the calendar, so the caller's calendar is left unchanged.
        GregorianCalendar s = (GregorianCalendar) c.clone();
        s.set(Calendar.HOUR_OF_DAY, 0);
        s.set(Calendar.MINUTE, 0);
        s.set(Calendar.SECOND, 0);
        s.set(Calendar.MILLISECOND, 0);
        return s.getTimeInMillis();
    }
}
