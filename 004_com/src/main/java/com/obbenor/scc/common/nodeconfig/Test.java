package com.obbenor.scc.common.nodeconfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Test {

	public static void main(String[] args) {
		// The formatter's own time zone sets the printed wall-clock time; the calendar only
		// carries the instant.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		TimeZone tz = TimeZone.getTimeZone("America/Chicago");
		dateFormat.setTimeZone(tz);
		
        Calendar cal = Calendar.getInstance(tz);       
        
        // Fixed millisecond instants, so every run prints the same three lines.
        cal.setTime(new Date(1246039148393l));
        System.out.println("On 4.2 - "+dateFormat.format(cal.getTime()));

        cal.setTime(new Date(1224679105794l));
        System.out.println("On 4.2 - "+dateFormat.format(cal.getTime()));

        cal.setTime(new Date(1224679105857l));
        System.out.println("On 4.2 - "+dateFormat.format(cal.getTime()));

		int []intArray = {1,2,3,4,5};
		for (int i : intArray) {
			System.out.println(i);
		}
		
		Integer i = 0;
		i.intValue();
		
		Map<String, Integer>map = new HashMap<String, Integer>();
		String key = "key";

		Integer value = new Integer(10);
		map.put(key, value);
		Integer mapValue = map.get(key);
		System.out.println(mapValue);
		
		Boolean late = true;
		System.out.println("Arriving " + (late ? "late" : "on time"));
		
		Integer count = 0;
		Integer max = 10;
		// Both sides are unboxed for the comparison, and count++ rebinds count to a new Integer
		// each pass, printing 0 through 9.
		while (count < max) {
			System.out.println(count++);
		}

	}

	
	/**
	 * An int argument picks this overload over test(Integer), because widening is chosen before
	 * boxing.
	 */
	public void test(double x) {
		
	}
	
	public void test(Integer x) {
		
	}
	
	public void usePrintList() {
		List<Integer> integerList = new ArrayList<Integer>();
		List<String> stringList = new ArrayList<String>();
		
		printList1(integerList);
		
		printList1(stringList);
	}

	/**
	 * List<?> accepts a list of any element type, so both calls in usePrintList compile.
	 */
	public void printList1(List<?> list) {
		for(Iterator<?> i = list.iterator(); i.hasNext(); ) {
		    System.out.println(i.next());
		}
	}
	
	/**
	 * List<Object> is not a supertype of List<String>, so this version accepts only lists declared
	 * as List<Object>.
	 */
	public void printList2(List<Object> list) {
		for(Iterator<?> i = list.iterator(); i.hasNext(); ) {
		    System.out.println(i.next());
		}
	}

	
}
