package com.obbenor.component.common.time.calendar;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.time.FiringCalendar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps each calendar definition as the file NAME.xml in one folder.
 */
public class FileBasedCalendarRepository implements CalendarRepository {

	private static final Logger logger = Logger.Factory.getLogger(FileBasedCalendarRepository.class);

	private static final String EXTENSION = ".xml";

	private final File calendarDir;

	public FileBasedCalendarRepository(File calendarDir) {
		this.calendarDir = calendarDir;
	}

	private File fileOf(String calId) {
		return new File(calendarDir, calId + EXTENSION);
	}

	private File[] definitionFiles() {
		File[] files = calendarDir.listFiles((dir, name) -> name.toLowerCase().endsWith(EXTENSION));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/**
	 * Builds a calendar from each definition file; each calendar knows the file it came from.
	 */
	@Override
	public FiringCalendar[] loadCalendars() throws CalendarException {
		List<FiringCalendar> calendars = new ArrayList<FiringCalendar>();
		for (File file : definitionFiles()) {
			try {
				FiringCalendar cal = CalendarBuilder.createFiringCalendar(read(file));
				cal.setDefinitionFile(file);
				calendars.add(cal);
			} catch (Exception e) {
				throw new CalendarException("Calendar definition " + file + " cannot be read: " + e.getMessage());
			}
		}
		return calendars.toArray(new FiringCalendar[calendars.size()]);
	}

	@Override
	public String readCalendarDef(String calId) throws CalendarException {
		File file = fileOf(calId);
		if (!file.exists()) {
			return null;
		}
		try {
			return read(file);
		} catch (IOException e) {
			throw new CalendarException(e);
		}
	}

	@Override
	public void storeCalendar(String calId, String calDefXml) throws CalendarException {
		try {
			calendarDir.mkdirs();
			Files.write(fileOf(calId).toPath(), calDefXml.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new CalendarException(e);
		}
	}

	@Override
	public void removeCalendar(String calId) throws CalendarException {
		File file = fileOf(calId);
		if (file.exists() && !file.delete()) {
			throw new CalendarException("Calendar definition " + file + " cannot be deleted");
		}
	}

	@Override
	public void deleteCalendarDefsFromFileSystem() {
		for (File file : definitionFiles()) {
			if (!file.delete()) {
				logger.warn("Calendar definition " + file + " cannot be deleted");
			}
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
