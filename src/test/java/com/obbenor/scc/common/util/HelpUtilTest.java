package com.obbenor.scc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpUtilTest {

	private static final String TOPIC = "<reference platform=\"unix\" otherprops=\"Local\"><title>maxproc</title>"
			+ "<shortdesc>Most processes at once.</shortdesc><refbody><section>"
			+ "<p otherprops=\"Default\">10</p></section></refbody></reference>";

	@Test
	void updatesTheEntriesOfAnLfFile(@TempDir Path dir) throws Exception {
		Path zips = Files.createDirectories(dir.resolve("zips"));
		try (OutputStream out = Files.newOutputStream(zips.resolve("topics.zip"));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("maxproc.xml"));
			zip.write(TOPIC.getBytes("UTF-8"));
		}
		Path props = Files.writeString(dir.resolve("help.properties"),
				"unix.[Local].maxproc.desc=Old text\nunix.[Local].maxproc.default=5\nother=x\n");
		HelpUtil.main(new String[] { zips.toString(), props.toString() });
		assertEquals("unix.[Local].maxproc.desc=Most processes at once.\nunix.[Local].maxproc.default=10\nother=x\n",
				Files.readString(props));
	}
}
