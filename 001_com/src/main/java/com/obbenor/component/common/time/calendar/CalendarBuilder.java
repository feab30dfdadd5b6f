package com.obbenor.component.common.time.calendar;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.time.DailyRecurrence;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.MonthlyRecurrence;
import com.obbenor.component.common.time.MonthlyWeekdayRecurrence;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.common.time.WeekdayRecurrence;
import com.obbenor.component.common.time.WeeklyRecurrence;
import com.obbenor.component.common.time.YearlyRecurrence;
import com.obbenor.component.common.time.YearlyWeekdayRecurrence;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds FiringCalendar objects from calendar definitions, the XML text that the console writes:
 * a slaCalendar element holding id, desc, simpleSlc, vistype, roles/role, inclusionList/date,
 * exclusionList/date and recurrencePattern (type, startDate, endDate, frequency and one element
 * named after the type with its fields). Dates are "yyyy/MM/dd" days in UTC.
 */
public class CalendarBuilder {

	private CalendarBuilder() {
	}

	public static FiringCalendar createFiringCalendar(String calDefXml)
		throws IOException, ParseException, ComponentException {
		Element root = parse(calDefXml);
		Element rec = child(root, "recurrencePattern");

		String recStart = text(rec, "startDate");
		if (recStart == null) {
			throw new ComponentException("Start date missing from XML configuration: " + recStart);
		}
		Date startDate = parseDate(recStart);
		String recEnd = text(rec, "endDate");
		Date endDate = (recEnd == null || recEnd.trim().length() == 0) ? new Date(Long.MAX_VALUE) : parseDate(recEnd);

		int freq = Integer.parseInt(text(rec, "frequency"));
		String type = text(rec, "type");
		Element fields = child(rec, type);

		RecurrencePattern pattern;
		if ("daily".equals(type)) {
			pattern = new DailyRecurrence(startDate, endDate, freq);
		} else if ("dailyWeekday".equals(type)) {
			pattern = new WeekdayRecurrence(startDate, endDate, freq);
		} else if ("weekly".equals(type)) {
			List<String> weekdays = texts(fields, "weekday");
			int[] days = new int[weekdays.size()];
			for (int i = 0; i < days.length; i++) {
				days[i] = Integer.parseInt(weekdays.get(i));
			}
			Arrays.sort(days);
			pattern = new WeeklyRecurrence(startDate, endDate, freq, days);
		} else if ("monthly".equals(type)) {
			pattern = new MonthlyRecurrence(startDate, endDate, freq, number(fields, "day"));
		} else if ("monthlyWeekday".equals(type)) {
			pattern = new MonthlyWeekdayRecurrence(startDate, endDate, freq, number(fields, "weekday"),
				number(fields, "occurrence"));
		} else if ("yearly".equals(type)) {
			pattern = new YearlyRecurrence(startDate, endDate, number(fields, "month"), number(fields, "day"));
		} else if ("yearlyWeekday".equals(type)) {
			pattern = new YearlyWeekdayRecurrence(startDate, endDate, number(fields, "month"),
				number(fields, "weekday"), number(fields, "occurrence"));
		} else {
			throw new ComponentException(new ComponentMessage("CSLC135E", type));
		}

		FiringCalendar cal = FiringCalendar.getCalendar(text(root, "id"), pattern);
		for (String date : texts(child(root, "inclusionList"), "date")) {
			cal.addToInclusionSeq(parseDate(date));
		}
		for (String date : texts(child(root, "exclusionList"), "date")) {
			cal.addToExclusionSeq(parseDate(date));
		}
		cal.setDescription(text(root, "desc"));
		cal.setSimpleSlc(Boolean.parseBoolean(text(root, "simpleSlc")));
		cal.setPublic(!isPrivate(root));
		cal.setRoles(texts(child(root, "roles"), "role"));
		return cal;
	}

	/**
	 * @return the role names of the definition's roles element, empty when it has none
	 */
	public static List<String> getRolesList(String calDefXml) throws IOException, ParseException, ComponentException {
		return texts(child(parse(calDefXml), "roles"), "role");
	}

	/**
	 * A definition is private when it names a visibility other than "public"; one without
	 * vistype is public.
	 */
	public static boolean isPrivate(String calDefXml) throws ComponentException {
		return isPrivate(parse(calDefXml));
	}

	private static boolean isPrivate(Element root) {
		String vistype = text(root, "vistype");
		return vistype != null && !vistype.equals("public");
	}

	private static Date parseDate(String day) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd z");
		return df.parse(day.trim() + " UTC");
	}

	private static Element parse(String xml) throws ComponentException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setXIncludeAware(false);
			Document doc = dbf.newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
			return doc.getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new ComponentException("Calendar definition is not valid XML", e);
		}
	}

	/** The first child element of that name, or null. */
	private static Element child(Element parent, String name) {
		if (parent == null || name == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The trimmed text of the first child element of that name, or null when there is none. */
	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent().trim();
	}

	private static int number(Element parent, String name) {
		return Integer.parseInt(text(parent, name));
	}

	/** The trimmed, non-empty texts of all child elements of that name. */
	private static List<String> texts(Element parent, String name) {
		List<String> values = new ArrayList<String>();
		if (parent == null) {
			return values;
		}
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && name.equals(n.getNodeName()) && n.getTextContent().trim().length() > 0) {
				values.add(n.getTextContent().trim());
			}
		}
		return values;
	}
}
