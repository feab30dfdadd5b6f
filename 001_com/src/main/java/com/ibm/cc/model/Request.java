package com.ibm.cc.model;

/**
 * A request sent by email about a rule or a service level. Its request data holds what the mail
 * shows (see com.ibm.cc.util.RequestUtil).
 */
public class Request extends com.ibm.cc.model.generated.Request {

	public Request() {
	}

	public boolean isTypeRulerequest() {
		return "rulerequest".equals(getType());
	}

	public boolean isTypeSimpleSLCrequest() {
		return "simpleslcrequest".equals(getType());
	}

	/** One property of the event a request was made from: its key, the label shown for it and its value. */
	public static class EventProperty implements Comparable<EventProperty> {
		private final String key;
		private final String display;
		private final String value;

		public EventProperty(String key, String display, String value) {
			this.key = key;
			this.display = display;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getDisplay() {
			return display;
		}

		public String getValue() {
			return value;
		}

		/** In the order of the labels, so a table of the properties reads alphabetically. */
		@Override
		public int compareTo(EventProperty o) {
			int c = String.valueOf(display).compareToIgnoreCase(String.valueOf(o.display));
			return c != 0 ? c : String.valueOf(key).compareTo(String.valueOf(o.key));
		}
	}
}
