package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.quartz.impl.calendar.BaseCalendar;

/**
 *  org.quartz.Calendar that wraps a com.obbenor.component.common.time.FiringCalendar
 *  to play nice w/Quartz in the SLC world. In other words, this is the "glue" that
 *  allows SLC Calendar schedules to work with the open source Quartz scheduler.
 * 
 */
public class SlcQuartzCalendar extends BaseCalendar{

	FiringCalendar fCal;
	TimeZone slcTz;
	long paddingInMillis;
	
	public SlcQuartzCalendar(FiringCalendar fCal, TimeZone slcTz, long paddingInMillis){
		this.fCal = fCal;
		this.slcTz = slcTz;
		this.paddingInMillis = paddingInMillis;
	}
	
	SlcQuartzCalendar(BaseCalendar cal, FiringCalendar fCal, TimeZone slcTz, long paddingInMillis){
		super(cal);
		this.fCal = fCal;
		this.slcTz = slcTz;
		this.paddingInMillis = paddingInMillis;
	}
	
	/**
	 * Searches from 12am of timeStamp's day in slcTz up to the date utcCal is rolled forward to.
	 * Returns the first firing day converted for slcTz, or 0 when that range holds none.
	 */
	@Override
	public long getNextIncludedTime(long timeStamp){
		long nextIncludedTime = 0; // stays 0 when no further day is found

		Calendar utcCal = TimeUtil.getUtcCalendar();
		Date sameDay, next;
		Date utcTime = TimeUtil.getUtc12am(new Date(timeStamp), slcTz);
		utcCal.setTime(utcTime); // This time is as of 12am, in UTC

		sameDay = utcTime;
		// Search range ends where the calendar is rolled forward to
		TimeUtil.rollCalendarFwdToYearStart(utcCal, Calendar.MONTH);
		next = utcCal.getTime();
		
		Iterator days = fCal.getDays(sameDay, next);
		if (days.hasNext()){
			Date day = (Date)days.next();
			nextIncludedTime = TimeUtil.convertToTimeZone(day.getTime(), slcTz);
		}
		return nextIncludedTime;
	}
	
	@Override
	public boolean isTimeIncluded(long timeStamp){
		// A base calendar chained in through the package constructor can exclude the time before
		// the firing calendar is checked.
		if(!super.isTimeIncluded(timeStamp)) return false;
		
		// Triggers fire paddingInMillis early, so the padding is added back before picking the
		// day. For example, a 1 h padding and a 23:30 firing test the following day.
		Date potentialFiring = new Date(timeStamp + paddingInMillis);
		Date utcEquivalent = TimeUtil.getUtc12am(potentialFiring, slcTz);
		
		// Using the same date for both bounds asks whether exactly that day fires.
		Iterator days = fCal.getDays(utcEquivalent,utcEquivalent);
		if(days.hasNext())
			return true;
		else
			return false;
	}
}
