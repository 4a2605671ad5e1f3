/*
 * Keeps the current and previous business dates as ISO date strings. initNow sets today from the
 * clock. advanceOneBusinessDay needs today set, moves it to the next weekday skipping only
 * Saturday and Sunday, and shifts the old today into yesterday, so Friday 2026-12-11 becomes
 * Monday 2026-12-14.
 */
package pms.model;

import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * PMSBusinessDate holds today's and the previous business date, as YYYY-MM-DD.
 */
public class PMSBusinessDate {
    private String today;
    private String yesterday;

    public void initNow() {
        today = LocalDate.now().toString();
    }

    public String getToday() {
        return today;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void advanceOneBusinessDay() {
        LocalDate next = LocalDate.parse(today).plusDays(1);
        while (next.getDayOfWeek() == DayOfWeek.SATURDAY || next.getDayOfWeek() == DayOfWeek.SUNDAY) {
            next = next.plusDays(1);
        }
        yesterday = today;
        today = next.toString();
    }
}
