package com.obbenor.scc.agent.services.calendar;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.calendar.FileBasedCalendarRepository;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceConstants;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CalendarTableAdapter;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts the calendars that SLCs kept beside their own definitions, NAME.xml files in
 * <config dir>/slcs/calendars/, into calendars of the calendar service. Runs after the service
 * has loaded its calendars, so a name the service already holds keeps the service's definition.
 * Each converted calendar is stored and cached, and the files are then moved to the imported
 * state, so a later start finds nothing left to convert.
 */
public class CalendarConverter {

	private static final Logger logger = Logger.Factory.getLogger(CalendarConverter.class);

	public void convert() throws SCCException {
		File dir = new File(ConfigMgr.getInstance().getConfigDirRoot(),
				ServiceConstants.SLAS_DIR + File.separator + ServiceConstants.SLA_CALS_SUBDIR);
		if (!dir.isDirectory()) {
			return;
		}
		DBCalendarComponentMgr calendarManager = SCCAgentContext.getCalendarService().getCalendarComponentMgr();
		List<File> converted = new ArrayList<File>();
		try {
			for (FiringCalendar cal : new FileBasedCalendarRepository(dir).loadCalendars()) {
				if (!calendarManager.isDuplicateCalendar(cal.getName())) {
					String calDefXml = new String(Files.readAllBytes(cal.getDefinitionFile().toPath()), StandardCharsets.UTF_8);
					CalendarTableAdapter.getInstance().create(cal);
					calendarManager.addCalendarCache(calDefXml);
				}
				converted.add(cal.getDefinitionFile());
			}
		} catch (Exception e) {
			throw new SCCException("Calendars in " + dir + " cannot be converted", e);
		}
		AbstractEntityTableAdapter.moveToImported(converted);
		logger.info(converted.size() + " SLC calendar(s) converted");
	}
}
