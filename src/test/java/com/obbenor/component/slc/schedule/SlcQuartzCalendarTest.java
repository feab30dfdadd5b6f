package com.obbenor.component.slc.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.slc.SlcException;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class SlcQuartzCalendarTest {

	private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");

	private static Date utc(int y, int m, int d) {
		return Date.from(LocalDateTime.of(y, m, d, 0, 0).toInstant(ZoneOffset.UTC));
	}

	private static long newYork(int y, int m, int d, int hour) {
		return LocalDateTime.of(y, m, d, hour, 0).atZone(NEW_YORK).toInstant().toEpochMilli();
	}

	private static List<Date> days(FiringCalendar cal, Date from, Date to) {
		List<Date> days = new ArrayList<Date>();
		for (Iterator it = cal.getDays(from, to); it.hasNext();) {
			days.add((Date) it.next());
		}
		return days;
	}

	@Test
	void monthlyScheduleFiresOnEachMonthEndThroughLeapFebruary() {
		FiringCalendar cal = FiringCalendar.getCalendar("monthEnd", new MonthlyRecurrence(utc(2024, 1, 1), 1, 31));
		assertEquals(List.of(utc(2024, 1, 31), utc(2024, 2, 29), utc(2024, 3, 31), utc(2024, 4, 30)),
			days(cal, utc(2024, 1, 1), utc(2024, 4, 30)));

		// The scheduler asks in the schedule's zone: a New York day fires when its date fires.
		SlcQuartzCalendar quartzCal = new SlcQuartzCalendar(cal, TimeZone.getTimeZone(NEW_YORK), 0L);
		assertTrue(quartzCal.isTimeIncluded(newYork(2024, 2, 29, 22)));
		assertFalse(quartzCal.isTimeIncluded(newYork(2024, 2, 28, 22)));
		assertEquals(newYork(2024, 3, 31, 0), quartzCal.getNextIncludedTime(newYork(2024, 3, 1, 12)));
	}

	@Test
	void dayStepsLeapDayAndYearlyLeapDayFallsBackInCommonYears() {
		FiringCalendar everyOther = FiringCalendar.getCalendar("alt", new DailyRecurrence(utc(2024, 2, 27), 2));
		everyOther.addToExclusionSeq(utc(2024, 3, 2));
		everyOther.addToInclusionSeq(utc(2024, 3, 3));
		assertEquals(List.of(utc(2024, 2, 27), utc(2024, 2, 29), utc(2024, 3, 3), utc(2024, 3, 4)),
			days(everyOther, utc(2024, 2, 26), utc(2024, 3, 5)));

		FiringCalendar leapDay = FiringCalendar.getCalendar("leap",
			new YearlyRecurrence(utc(2024, 1, 1), utc(2026, 12, 31), Calendar.FEBRUARY, 29));
		assertEquals(List.of(utc(2024, 2, 29), utc(2025, 2, 28), utc(2026, 2, 28)),
			days(leapDay, utc(2024, 1, 1), utc(2027, 12, 31)));
	}

	@Test
	void durationScheduleOfMoreThanAWeekIsRefusedEvenPastTheIntRange() {
		// 1200 hours in int milliseconds wraps round to about seven hours
		assertThrows(SlcException.class, () -> new DurationSchedule("LONG", "", true, "000:00:00", "1200:00:00", true, false));
	}
}
