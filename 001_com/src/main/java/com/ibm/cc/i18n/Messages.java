package com.ibm.cc.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The engine's own messages. Each constant names a key of the bundle
 * com/ibm/cc/i18n/messages.properties, whose text may hold MessageFormat arguments {0}, {1}.
 */
public enum Messages {
	ADDITIONAL_EVENT_RELATED_DATA,
	COMMENTS_FROM_0,
	CONFIGURATION_DIRECTORY_0_DOES_NOT_EXIST,
	CONFIGURATION_DIRECTORY_IS_NOT_SET,
	CREATE_A_NEW_0,
	DATA_VISIBILITY_GROUP,
	EVENT_DATA,
	GO_TO_0S,
	IBM_CONTROL_CENTER_REQUEST,
	TO_CREATE_A_NEW_0_FOR_THIS_REQUEST,
	WHAT_ACTIONS_DO_YOU_WANT_TAKEN,
	WHAT_DO_YOU_WANT_TO_MONITOR,
	WHEN_DO_YOU_WANT_TO_MONITOR_IT,
	YOU_CAN_ALSO_COPY_AND_PASTE_THE_URL_INTO_YOUR_BROWSER_TO_ACCESS_THE_CREATE_A_NEW_0_SCREEN_PREPOPULATED_WITH_THE_VALUES_FROM_THIS_REQUEST,
	_0_REQUEST,
	_0_REQUESTS_THAT_YOU_CREATE_A_1_WITH_THE_ENCLOSED_VALUES,
	_0_SELECTED_THE_OPTION_TO_BE_COPIED_ON_THIS_REQUEST;

	private static final String BUNDLE = "com.ibm.cc.i18n.messages";

	/** The text in the default locale, with no arguments filled in. */
	public String translate() {
		return args().translate();
	}

	/** The message with its {0}, {1}... arguments. */
	public Message args(Object... args) {
		return new Message(this, args);
	}

	/** One message with its arguments. */
	public static final class Message {
		private final Messages key;
		private final Object[] args;

		Message(Messages key, Object[] args) {
			this.key = key;
			this.args = args;
		}

		public String translate() {
			String pattern = ResourceBundle.getBundle(BUNDLE).getString(key.name());
			return MessageFormat.format(pattern, args);
		}

		@Override
		public String toString() {
			return translate();
		}
	}
}
