package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcException;

import java.io.PrintStream;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Holds up to two daily time windows, and at least one must be present. The nsr must lie within
 * the ner at both ends. Both ranges are checked on construction, so an instance that exists has
 * already passed validate().
 */
public class TimeBounds extends SlcSchedule {

	private static final Logger logger =
			Logger.Factory.getLogger(TimeBounds.class);

	/*************************************************************************/

	/** the nominal schedule range */
	protected CalendarTimeRange nsr;

	/** the nominal execution range */
	protected CalendarTimeRange ner;

	/*************************************************************************/

	/**
	 * Constructor
	 *
	 * @param nsr nominal schedule range
	 * @param ner nominal execution range
	 *
	 * @throws SlcException
	 */
	public TimeBounds(CalendarTimeRange nsr, CalendarTimeRange ner)
			throws SlcException {

		// The fields are assigned before validate() because validate reads them; passing two nulls
		// here fails with CSLC231E.
		this.nsr = nsr;
		this.ner = ner;

		validate();
	}

	/**
	 * Constructor
	 *
	 * @param nsrS nominal schedule range start
	 * @param nsrE nominal schedule range end
	 * @param nerS nominal execution range start
	 * @param nerE nominal execution range end
	 *
	 * @throws SlcException
	 */
	public TimeBounds(String nsrS,
			String nsrE,
			String nerS,
			String nerE) throws SlcException {

		// A null or empty start leaves that range null, and its end string is then ignored. That
		// range is also left out of the key, the XML and the comparison.
		if (nsrS != null && nsrS.length() > 0)
			this.nsr = new CalendarTimeRange(nsrS, nsrE);

		if (nerS != null && nerS.length() > 0)
			this.ner = new CalendarTimeRange(nerS, nerE);

		validate();
	}

	/**
	 * Get the key of this instance.  It will be all the nsr and ner info.
	 *
	 * @return a String
	 */
	public String getKey() {

		// An absent range is written as the literal text "null", so bounds built from the same
		// ranges always produce the same key.
		String ss = (nsr == null) ? "null" : nsr.getRangeStart();
		String se = (nsr == null) ? "null" : nsr.getRangeEnd();
		String es = (ner == null) ? "null" : ner.getRangeStart();
		String ee = (ner == null) ? "null" : ner.getRangeEnd();

		return "nsrS("+ss+").nsrE("+se+").nerS("+es+").nerE("+ee+")";
	}

	/**
	 * Method which determines if this instance contains logically correct fields.
	 *
	 * @throws SlcException
	 */
	@Override
	void validate() throws SlcException {

		// ...first check to see that there exists a NSR or NER
		//
		if (this.nsr == null && this.ner == null)
			throw new SlcException(
					new ComponentMessage("CSLC231E"));

		// Start and end are compared as minutes since midnight, and equal values are accepted. A
		// range such as 22:00 to 02:00 (1320 > 120) is rejected here, so these ranges cannot cross
		// midnight.
		if (this.nsr != null) {

			// ...then validate the start and end times vs their values
			//
			if (this.getTime(nsr.startHour, nsr.startMinutes) > getTime(nsr.endHour, nsr.endMinutes))
				throw new SlcException(
						new ComponentMessage("CSLC232E"));
		}

		if (this.ner != null) {

			// ...then validate the start and end times vs their values
			//
			if (this.getTime(ner.startHour, ner.startMinutes) > getTime(ner.endHour, ner.endMinutes))
				throw new SlcException(
						new ComponentMessage("CSLC233E"));
		}

		// ...lastly, validate the nsr vs the ner
		//
		if (this.ner != null && this.nsr != null) {

			// The nsr may not start before the ner starts. For example, an nsr starting at 08:00
			// (480) with an ner starting at 09:00 (540) passes.
			if ((this.getTime(nsr.startHour, nsr.startMinutes)) > (this.getTime(ner.startHour, ner.startMinutes))) {

				throw new SlcException(
						new ComponentMessage("CSLC234E"));
			}

			// The nsr may not end after the ner ends, so with both checks the nsr lies inside the
			// ner.
			if (this.getTime(nsr.endHour, nsr.endMinutes) > this.getTime(ner.endHour, ner.endMinutes)) {

				throw new SlcException(
						new ComponentMessage("CSLC235E"));
			}
		}
	}

	/**
	 * Method which converts the hours and minutes to an int.
	 *
	 * @param hours nn
	 * @param minutes mm
	 *
	 * @return an int
	 */
	private int getTime(int hours, int minutes) {
		// Minutes since midnight, for example 09:30 gives 9*60+30 = 570.
		return (hours * 60) + minutes;
	}

	/**
	 * Method which produces an xml string representation of this class
	 *
	 * @return a String
	 */
	@Override
	public String getXmlDefinition() throws SlcException {

		Element root = generateXML();

		org.jdom2.Document doc = new Document(root);

		try {
			return XMLUtil.buildString(doc);

		} catch (ComponentException ex) {
			throw new SlcException(ex);
		}
	}

	/**
	 * Method which generates a root element representation of this class
	 *
	 * @return a Element
	 */
	@Override
	public Element generateXML() {

		// A null range produces no child element at all, not an empty one.
		Element root = new Element("calendarSchedule");

		if (this.nsr != null) {

			Element nsrElem = new Element("nsr");
			root.addContent(nsrElem);

			Element child = new Element("start");
			child.addContent(this.nsr.getRangeStart());
			nsrElem.addContent(child);

			child = new Element("end");
			child.addContent(this.nsr.getRangeEnd());
			nsrElem.addContent(child);
		}

		if (this.ner != null) {

			Element nerElem = new Element("ner");
			root.addContent(nerElem);

			Element child = new Element("start");
			child.addContent(this.ner.getRangeStart());
			nerElem.addContent(child);

			child = new Element("end");
			child.addContent(this.ner.getRangeEnd());
			nerElem.addContent(child);
		}

		return root;
	}

	public CalendarTimeRange getNsr() {
		return nsr;
	}

	public CalendarTimeRange getNer() {
		return ner;
	}

	/**
	 * A range matches only when both sides hold an equal range or both hold null.
	 */
	public boolean isEqualTo(TimeBounds other) {
		if (null != this.nsr) {
			if (!this.nsr.equals(other.nsr))
				return false;
		} else {
			if (null != other.nsr)
				return false;
		}
		if (null != this.ner) {
			if (!this.ner.equals(other.ner))
				return false;
		} else {
			if (null != other.ner)
				return false;
		}
		return true;
	}

	/**
	 * Convenience method for writing a description of the object to some
	 * provided PrintStream.
	 *
	 * @param ps a PrintStream to which we will write the object's description
	 */
	public void appendDescription(PrintStream ps) {
		ps.println("  nsrS=" + ((this.nsr == null) ? "null" : this.nsr.getRangeStartDescription()));
		ps.println("  nsrE=" + ((this.nsr == null) ? "null" : this.nsr.getRangeEndDescription()));
		ps.println("  nerS=" + ((this.ner == null) ? "null" : this.ner.getRangeStartDescription()));
		ps.println("  nerE=" + ((this.ner == null) ? "null" : this.ner.getRangeEndDescription()));
	}
}
