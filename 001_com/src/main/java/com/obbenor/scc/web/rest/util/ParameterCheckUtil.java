/*
 * Validates REST request parameters and reports failures as unchecked InvalidParameterException or
 * ForbiddenAccessException, whose texts come from the message helpers near the end through
 * getMessage and MessageFormat. Format and range checks run locally, often by wrapping one value
 * in a single-entry map for Validator and turning any CCException into InvalidParameterException
 * with the same message. Existence and access checks ask a new WebAppCCAgent for a result string
 * and map "400" and "403" to the two exception types. Date-range checks parse with CommonDateUtil
 * and compare against the current day in the caller's time zone. Many methods treat null as an
 * absent optional parameter and return without checking.
 */
package com.obbenor.scc.web.rest.util;

import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.web.client.WebEngineConnection;
import com.obbenor.scc.web.rest.ForbiddenAccessException;
import com.obbenor.scc.web.rest.InvalidParameterException;
import com.obbenor.scc.web.rest.RestResourceConstants;
import com.obbenor.scc.web.rest.service.IControlCenter;
import com.obbenor.scc.web.rest.service.WebAppCCAgent;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Raw types are needed because checkValueByClass takes an untyped Class and passes it to
 * Enum.valueOf.
 */
@SuppressWarnings({"rawtypes"})
public class ParameterCheckUtil {

	
	// Returns true unless the text parses as an integer from 1 to 3, so null, "0", "4" and " 2"
	// (parseInt rejects the spaces) are all invalid.
	public static boolean isInvalidActiveAlertSeverity(String severity) {
		if (severity == null) {
			return true;
		}
		
		try {
			int n = Integer.parseInt(severity);
			if(n<1 || n>3) {
				return true;
			}else {
				return false;
			}
		} catch (NumberFormatException e) {
			return true;
		}
	}
	
	public static boolean isInvalidChangeTypeId(String typeId) {
		if(typeId == null || (typeId.trim().length()<1) ) {
			return true;
		}
		
		// "daemon" and "adapter" are accepted by name before NodeTypesCatalog is asked, so they
		// pass whether or not the catalog knows them.
		if("daemon".equals(typeId)) {
			return false;
		}
		if("adapter".equals(typeId)) {
			return false;
		}
		
		return !NodeTypesCatalog.isValid(typeId);
	}
		
	
	// Converts a parameter to an enum constant or an Integer. A null value comes back unchanged,
	// and any other target class gives null. A parse or enum-lookup failure becomes a CCException
	// tagged with the parameter name.
	public static Object checkValueByClass(String paramValue, Class clazz, String paramName)
			throws InvalidParameterException, CCException {
		try {
			if (paramValue == null) {
				return paramValue;
			}
			if (clazz.isEnum()) {
				return Enum.valueOf(clazz, paramValue);
			} 

			if (!clazz.getName().equals(Integer.class.getName())) {
				return null;
			} else {
				return Integer.valueOf(paramValue);
			}
		} catch (Exception e) {
			CCException ex = new CCException("msg.InvalidCharacters", paramName, paramValue);
			ex.setTagName(paramName);
			throw ex;
		}
	}

	// A null dvgId means no group was given, and the agent is not called. Any result other than
	// "400" or "403" counts as success.
	public static void checkDvg(final WebEngineConnection engConn, final String dvgId) {
		if (dvgId == null) {
			return;
		}

		final IControlCenter agent = new WebAppCCAgent();
		String result = agent.checkDVG(engConn, dvgId);
		if (result.equals("400")) {
			throw new InvalidParameterException(getNonExistingParamMessage("dvg", dvgId));
		}
		if (result.equals("403")) {
			throw new ForbiddenAccessException(getForbiddenParamMessage("dvg", dvgId, engConn.getUser()));
		}

	}

	// Both dates may be absent, but not just one. statUnitName must be non-null once dates are
	// given, because it is compared with equals.
	public static void validateDateRangeString(	String startDate, String endDate, String startTime, String endTime,
			TimeZone timeZone, String statUnitName) {
		if (startDate == null && endDate == null) {
			return;
		} else if (startDate == null) {
			throw new InvalidParameterException(getEmptyParamMessage("startDate"));
		} else if (endDate == null) {
			throw new InvalidParameterException(getEmptyParamMessage("endDate"));
		}
		Date startDateObj = null;
		if (startDate != null) {
			if (startTime != null) {
				startDate = startDate + startTime;
			} else {
				// The time is appended directly to the date, so "yyyy-MM-dd" plus "HH:mm" matches
				// the joined pattern "yyyy-MM-ddHH:mm". With no start time the range starts at
				// midnight.
				startDate = startDate + "00:00";
			}
			startDateObj = validateDateString("start date or time", startDate, "yyyy-MM-ddHH:mm", timeZone);
		}
		Date endDateObj = null;
		if (endDate != null) {

			if (endTime != null) {
				endDate = endDate + endTime;
			} else {
				// With no end time the range runs to the last minute of the end day.
				endDate = endDate + "23:59";
			}
			endDateObj = validateDateString("end date or time", endDate, "yyyy-MM-ddHH:mm", timeZone);
		}

		// cal begins at the current moment in the request's time zone. Setting it to end of day
		// lets an end date anywhere in today pass.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(timeZone);
		CommonDateUtil.setEndOfDay(cal);

		if (endDateObj.after(cal.getTime())) {
			throw new InvalidParameterException(getWrongDateRangeMessage("endDate", "today"));
		} else if (startDateObj.after(endDateObj)) {
			throw new InvalidParameterException(getWrongDateRangeMessage("startDate", "endDate"));
		} else {
			// Both sides are moved to midnight so getBetweenDays compares whole days. This changes
			// startDateObj itself.
			CommonDateUtil.setBeginOfDay(cal);
			CommonDateUtil.setBeginOfDay(startDateObj, timeZone);
			// Hourly statistics may start at most 364 days before today: a start 365 days back
			// gives 365 and is rejected. Other units allow up to 1824 days.
			if (statUnitName.equals(StatUnit.HOUR.toString())
					&& CommonDateUtil.getBetweenDays(startDateObj, cal.getTime()) >= 365) {
				throw new InvalidParameterException(getOutOfRangeMessage("startDate", 365, "days"));
			} else if (CommonDateUtil.getBetweenDays(startDateObj, cal.getTime()) >= 1825) {
				throw new InvalidParameterException(getOutOfRangeMessage("startDate", 1825, "days"));
			}
		}
	}

	private static String getOutOfRangeMessage(String date, int range, String unit) {
		return getOutOfRangeMessage(date, "today", range, unit);
	}

	// range is joined into the pattern text rather than passed as an argument, so 1825 prints as
	// "1825" and not as a grouped number like "1,825".
	private static String getOutOfRangeMessage(String startDate, String endDate, int range, String unit) {
		return getMessage("The {0} is out of range " + range + " " + unit + " from {1}.", startDate, endDate);
	}

	// A null timeZone falls back to the JVM default. Parsing is strict, so an out-of-range field
	// such as month 13 raises ParseException, which becomes InvalidParameterException.
	public static Date validateDateString(String paramName, String dateStr, String pattern, TimeZone timeZone) {
		Date date = null;
		try {
			date = CommonDateUtil.getDate(dateStr, pattern,
							timeZone == null ? TimeZone.getDefault() : timeZone);
		} catch (ParseException e) {
			throw new InvalidParameterException(getInvalidDateParameterMessage(paramName));
		}
		return date;
	}

	public static void vaildateDvgParam(String dvgId) {

		if (dvgId == null) {
			return;
		}

		// isEmpty is false for null, so this catches only blank or whitespace-only values.
		if (isEmpty(dvgId)) {
			throw new InvalidParameterException(getEmptyParamMessage("dvg"));
		}

		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("dvg", dvgId);
			Validator validator = new Validator(map);
			validator.checkName(dvgId);
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	// An optional serverId may be null, but blank text is rejected either way. A required null
	// reaches Validator.checkRequired, which decides the message.
	public static void validateServerIdParam(String serverId, boolean required) {
		if (serverId == null && !required) {
			return;
		}
		if (isEmpty(serverId)) {
			throw new InvalidParameterException(getEmptyParamMessage("serverId"));
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("serverId", serverId);
		Validator validator = new Validator(map);
		try {
			if (required) {
				validator.checkRequired("serverId");
			}
			validator.checkNodeId("serverId");
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	public static void validateServerTypeIdParam(String serverTypeId, boolean required) {
		if (serverTypeId == null && !required) {
			return;
		}
		if (isEmpty(serverTypeId)) {
			throw new InvalidParameterException(getEmptyParamMessage("serverTypeId"));
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("serverTypeId", serverTypeId);
		Validator validator = new Validator(map);
		try {
			if (required) {
				validator.checkRequired("serverTypeId");
			}
			// The server type id must pass Validator's numeric check.
			validator.checkNumber("serverTypeId");
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	// Same mapping of agent results as checkDvg: only "400" and "403" raise exceptions.
	public static void checkServerId(final WebEngineConnection engConn, final String serverId) {
		if (serverId == null) {
			return;
		}

		final IControlCenter agent = new WebAppCCAgent();
		String result = agent.checkServerId(engConn, serverId);
		if (result.equals("400")) {
			throw new InvalidParameterException(getNonExistingParamMessage("serverId", serverId));
		} else if (result.equals("403")) {
			throw new ForbiddenAccessException(getForbiddenParamMessage("serverId", serverId, engConn.getUser()));
		}
	}

	public static void checkServerType(final WebEngineConnection engConn, final String serverTypeId) {
		if (serverTypeId == null) {
			return;
		}

		final IControlCenter agent = new WebAppCCAgent();
		String result = agent.checkServerType(engConn, serverTypeId);
		if (result.equals("400")) {
			throw new InvalidParameterException(getNonExistingParamMessage("serverTypeId", serverTypeId));
		} else if (result.equals("403")) {
			throw new ForbiddenAccessException(getForbiddenParamMessage("serverTypeId", serverTypeId, engConn.getUser()));
		} else if (result.equals("SERVER_IS_NOT_CONFIGURED")) {
			throw new InvalidParameterException(getNotConfiguredServerMessage(serverTypeId));
		}
	}

	public static void validateStatsServiceRequest(StatType statType, StatUnit statUnit) throws CCException {
	}

	// XFER_VOLUME is the only accepted statistic type. The error names activityTypeId, the request
	// parameter that carries it.
	public static void validateStatTypeRequest(StatType statType) {
		if (statType.equals(StatType.XFER_VOLUME) == false) {
			throw new InvalidParameterException(getInvalidParameterMessage("activityTypeId"));
		}
	}

	// Matches by exact, case-sensitive enum name. A null name is not in the list and is rejected.
	public static void validateStatTypeRequest(String statTypeName) {

		List<String> validatedStatTypes = new ArrayList<String>();
		validatedStatTypes.add(StatType.XFER_VOLUME.name());
		if (validatedStatTypes.contains(statTypeName) == false) {
			throw new InvalidParameterException(getInvalidParameterMessage("activityTypeId"));
		}
	}

	// A null unit is not in the list and is rejected.
	public static void validateStatUnitReqeust(StatUnit statUnit) {
		List<StatUnit> validUnits = new ArrayList<StatUnit>();
		validUnits.add(StatUnit.HOUR);
		validUnits.add(StatUnit.DAY);
		validUnits.add(StatUnit.WEEK);
		validUnits.add(StatUnit.MONTH);

		if (validUnits.contains(statUnit) == false) {
			throw new InvalidParameterException(getInvalidParameterMessage("statUnit"));
		}
	}

	// The string form accepts only the names HOUR, DAY and MONTH, matched case-sensitively.
	public static void validateStatUnitReqeust(String statUnitName) {
		List<String> validUnits = new ArrayList<String>();
		validUnits.add(StatUnit.HOUR.name());
		validUnits.add(StatUnit.DAY.name());
		validUnits.add(StatUnit.MONTH.name());

		if (validUnits.contains(statUnitName) == false) {
			throw new InvalidParameterException(getInvalidParameterMessage("statUnit"));
		}
	}

	public static String getInvalidDateParameterMessage(String paramName) {
		return getMessage("The date format of parameter {0} is not valid", paramName);
	}

	public static String getNotConfiguredServerMessage(String serverTypeId) {
		return getMessage("The server of server type \"{0}\" is not configured.", serverTypeId);
	}

	public static String getForbiddenParamMessage(String paramName, String value, String user) {
		return getMessage("The {0} \"{1}\" cannot be accessed by the user \"{2}\".", paramName, value, user);
	}

	public static String getNonExistingParamMessage(String paramName, String value) {
		// The doubled apostrophe is how MessageFormat writes a literal quote, so the output reads
		// "doesn't".
		return getMessage("The {0} \"{1}\" doesn''t exist.", paramName, value);
	}

	public static String getDuplicatedParamMessage(String paramName) {
		return getMessage("Only one query parameter \"{0}\" is accepted.", paramName);
	}

	public static String getEmptyParamMessage(String paramName) {
		return getMessage("The {0} cannot be empty.", paramName);
	}

	public static String getWrongDateRangeMessage(String startDate, String endDate) {
		return getMessage("{0} is after {1}.", startDate, endDate);
	}

	public static String getInvalidParameterMessage(String paramName) {
		return getMessage("The {0} is invalid", paramName);
	}

	private static boolean isEmpty(String param) {
		return param != null && param.trim().length() == 0;
	}

	// Text with no arguments is returned unformatted, so quote and brace rules apply only when
	// parameters are given.
	private static String getMessage(String text, Object... parameters) {
		if (parameters == null || parameters.length <= 0) {
			return text;
		} else {
			return MessageFormat.format(text, parameters);
		}
	}

	// The value is stored under the key "completedFileLimit", so Validator's checks and messages
	// refer to that key. It must be a number from 0 to RestResourceConstants.MAX_ROWS.
	public static void validateLimitParam(String limit) {
		if (limit == null) {
			return;
		}
		if (isEmpty(limit)) {
			throw new InvalidParameterException(getEmptyParamMessage("limit"));
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("completedFileLimit", limit);
			Validator validator = new Validator(map);
			validator.checkNumber("completedFileLimit", 0, RestResourceConstants.MAX_ROWS);
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	public static void vaildateSeverityParam(String severity) {
		if (severity == null) {
			return;
		}

		if (isEmpty(severity)) {
			throw new InvalidParameterException(getEmptyParamMessage("severity"));
		}

		try {
			// Same 1 to 3 rule as isInvalidActiveAlertSeverity, but failures raise an exception
			// instead of returning a flag.
			int n = Integer.parseInt(severity);
			if(n<1 || n>3) {
				throw new InvalidParameterException(getNonExistingParamMessage("severity", severity));
			}
		} catch (NumberFormatException e) {
			throw new InvalidParameterException(getNonExistingParamMessage("severity", severity));
		}
	}

	// Only presence is checked. When not required, any value passes, including null.
	public static void validateActivityType(String activityType, boolean isRequired) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("activityTypeId", activityType);
			Validator validator = new Validator(map);
			if (isRequired) {
				validator.checkRequired("activityTypeId");
			}
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	public static void validateStatUnit(String statUnitName, boolean isRequired) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("statUnit", statUnitName);
			Validator validator = new Validator(map);
			if (isRequired) {
				validator.checkRequired("statUnit");
			}
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	public static void validateDurationNumber(String durationNumber,
			boolean isRequired, String statUnitName) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("durationNumber", durationNumber);
			Validator validator = new Validator(map);
			if (isRequired) {
				validator.checkRequired("durationNumber");
			}
			// The general numeric check runs first. The range then depends on the unit: 1 to 60
			// for MONTH, 1 to 8760 for HOUR (365 × 24, the same year that validateDateRangeString
			// allows for hourly data), and 1 to 1825 for any other or null unit.
			validator.checkNumber("durationNumber");

			if (statUnitName != null
					&& statUnitName.equals(StatUnit.MONTH.name())) {
				validator.checkNumber("durationNumber", 1, 60);
			} else if (statUnitName != null
					&& statUnitName.equals(StatUnit.HOUR.name())) {
				validator.checkNumber("durationNumber", 1, 8760);
			} else {
				validator.checkNumber("durationNumber", 1, 1825);
			}
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	public static void validateFileName(String fileName, boolean isRequired) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("fileName", fileName);
			Validator validator = new Validator(map);
			if (isRequired) {
				validator.checkRequired("fileName");
			}
			// The length check always runs, even when the name is optional.
			validator.checkString255("fileName");
		} catch (CCException e) {
			throw new InvalidParameterException(e.getMessage());
		}
	}

	// A duration and explicit dates cannot be combined. With no durationNumber any dates pass this
	// check, and a duration passes only if both dates are null.
	public static void validateDateRangeDef(String durationNumber,
			String startDate, String endDate) {
		if (durationNumber == null) {
			return;
		}
		if (startDate == null && endDate == null) {
			return;
		} else {
			throw new InvalidParameterException(getInvalidDateDefMSG());
		}
	}

	public static String getInvalidDateDefMSG() {
		return getMessage("durationNumber cannot be used with startDate and endDate");
	}
}
