package com.obbenor.scc.agent.services.node.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FTP agent's scraper reads a wildcard of rotating xferlogs. */
class LogFileScraperXferLogFastTest {

	private static final long FIRST = 1237484023000L; // Thu Mar 19 17:33:43 2009 UTC
	private static final long SECOND = FIRST + 3600000L;

	/** A log rotated in after the first call is read by the next call. */
	@Test
	void laterCallReadsTheNewerRotatedLog(@TempDir Path dir) throws Exception {
		LogFileScraper scraper = new LogFileScraperXferLogFast(dir.resolve("xferlog-*").toString(), TimeZone.getTimeZone("UTC"));
		writeLog(dir.resolve("xferlog-1"), "Thu Mar 19 17:33:43 2009", FIRST);
		assertEquals(1, scraper.getHistory(new Date(FIRST - 60000L), 10).size());

		writeLog(dir.resolve("xferlog-2"), "Thu Mar 19 18:33:43 2009", SECOND);
		List records = scraper.getHistory(new Date(FIRST + 60000L), 10);
		assertEquals(1, records.size());
		assertEquals(SECOND, ((FtpLogRecord) records.get(0)).getCurrentTime().getTime());
	}

	private static void writeLog(Path log, String stamp, long modified) throws Exception {
		Files.writeString(log, stamp + " 1 127.0.0.1 100 /a.txt b _ i r user ftp 0 * c\n");
		Files.setLastModifiedTime(log, FileTime.fromMillis(modified));
	}
}
