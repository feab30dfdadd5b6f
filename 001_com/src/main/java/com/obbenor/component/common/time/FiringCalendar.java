package com.obbenor.component.common.time;

import java.io.File;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A named business calendar: the days that its recurrence pattern fires on, plus the days of its
 * inclusion list, less the days of its exclusion list. Days are whole UTC days and are handed
 * out as their UTC midnight.
 */
public class FiringCalendar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private RecurrencePattern pattern;
	private SortedSet<Date> inclusionSeq = new TreeSet<Date>();
	private SortedSet<Date> exclusionSeq = new TreeSet<Date>();
	private boolean simpleSlc;
	private boolean isPublic = true;
	private List<String> roles = new ArrayList<String>();
	private File definitionFile;

	protected FiringCalendar(String name, RecurrencePattern pattern) {
		this.name = name;
		this.pattern = pattern;
	}

	/**
	 * @return a new calendar of the given name that fires on the days of the pattern
	 */
	public static FiringCalendar getCalendar(String name, RecurrencePattern pattern) {
		return new FiringCalendar(name, pattern);
	}

	/**
	 * The firing days from the day of start to the day of end, both included, in order.
	 *
	 * @return an Iterator of Date, each the UTC midnight of a firing day
	 */
	public Iterator getDays(Date start, Date end) {
		final LocalDate last = RecurrencePattern.toDay(end);
		final LocalDate first = RecurrencePattern.toDay(start);
		return new Iterator() {
			private LocalDate next = advance(first);

			private LocalDate advance(LocalDate from) {
				for (LocalDate day = from; !day.isAfter(last); day = day.plusDays(1)) {
					if (isFiringDay(day)) {
						return day;
					}
				}
				return null;
			}

			@Override
			public boolean hasNext() {
				return next != null;
			}

			@Override
			public Object next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				Date day = RecurrencePattern.toDate(next);
				next = advance(next.plusDays(1));
				return day;
			}
		};
	}

	private boolean isFiringDay(LocalDate day) {
		Date midnight = RecurrencePattern.toDate(day);
		if (containsDay(exclusionSeq, midnight)) {
			return false;
		}
		return containsDay(inclusionSeq, midnight) || (pattern != null && pattern.fires(day));
	}

	/** Whether the set holds an instant within the UTC day that starts at midnight. */
	private static boolean containsDay(SortedSet<Date> dates, Date midnight) {
		Date nextDay = RecurrencePattern.toDate(RecurrencePattern.toDay(midnight).plusDays(1));
		return !dates.subSet(midnight, nextDay).isEmpty();
	}

	/** Takes over the definition of the given calendar, so that holders of this one see it. */
	public synchronized void update(FiringCalendar other) {
		this.name = other.name;
		this.description = other.description;
		this.pattern = other.pattern;
		this.inclusionSeq = new TreeSet<Date>(other.inclusionSeq);
		this.exclusionSeq = new TreeSet<Date>(other.exclusionSeq);
		this.simpleSlc = other.simpleSlc;
		this.isPublic = other.isPublic;
		this.roles = new ArrayList<String>(other.roles);
		this.definitionFile = other.definitionFile;
	}

	public void addToInclusionSeq(Date date) {
		inclusionSeq.add(date);
	}

	public void addToExclusionSeq(Date date) {
		exclusionSeq.add(date);
	}

	public SortedSet<Date> getInclusionSeq() {
		return inclusionSeq;
	}

	public SortedSet<Date> getExclusionSeq() {
		return exclusionSeq;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public RecurrencePattern getPattern() {
		return pattern;
	}

	public RecurrencePattern getRecurrencePattern() {
		return pattern;
	}

	public boolean isSimpleSlc() {
		return simpleSlc;
	}

	public void setSimpleSlc(boolean simpleSlc) {
		this.simpleSlc = simpleSlc;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	/** @return the file this calendar was read from, or null */
	public File getDefinitionFile() {
		return definitionFile;
	}

	public void setDefinitionFile(File definitionFile) {
		this.definitionFile = definitionFile;
	}

	@Override
	public String toString() {
		return name;
	}
}
