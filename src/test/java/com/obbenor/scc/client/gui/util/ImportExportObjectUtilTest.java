package com.obbenor.scc.client.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.component.common.ImportExportObject;
import com.obbenor.scc.client.gui.tools.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportExportObjectUtilTest {

	private static final String EXPORT = "<export><passphrase>secret</passphrase><comment>nightly</comment>"
			+ "<users><user><id>admin</id><roleId>superuser</roleId></user></users>"
			+ "<slcs><slaGroup><id>std slc</id></slaGroup><workflowSlcGroup><id>wf slc</id></workflowSlcGroup></slcs>"
			+ "<slcSchedules><durationSchedule><id>dur</id></durationSchedule></slcSchedules>"
			+ "<systemSettings><service><serviceClass>com.obbenor.scc.agent.services.action.EMailService"
			+ "</serviceClass></service></systemSettings></export>";

	private Path exportFile(Path dir, String passphrase, String xml) throws Exception {
		Path file = dir.resolve("export.xml");
		Files.write(file, CryptoUtil.encryptString(passphrase, xml).getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	private static List<String> ids(List<ImportExportObject> objects) {
		List<String> ids = new ArrayList<String>();
		for (ImportExportObject o : objects) {
			ids.add(o.getType() + ":" + o.getId());
		}
		return ids;
	}

	@Test
	void encryptedExportIsReadIntoObjectsByType(@TempDir Path dir) throws Exception {
		ImportExportObjectUtil util = new ImportExportObjectUtil();
		assertEquals("nightly", util.init(exportFile(dir, "secret", EXPORT).toString(), "secret"));

		assertEquals(List.of("1:admin"), ids(util.objectsToImport.get(1)));
		assertEquals(List.of("17:std slc", "17:wf slc"), ids(util.objectsToImport.get(17)));
		assertEquals(List.of("16:dur"), ids(util.objectsToImport.get(16)));
		assertEquals(List.of("18:E-mail"), ids(util.objectsToImport.get(18)));
		assertTrue(util.objectsToImport.get(0).isEmpty());
	}

	@Test
	void exportWithSeveralXmlDeclarationsKeepsItsObjects(@TempDir Path dir) throws Exception {
		String decl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		ImportExportObjectUtil util = new ImportExportObjectUtil();
		assertEquals("nightly", util.init(exportFile(dir, "secret", decl + EXPORT.replace("<users>", "<users>" + decl)).toString(), "secret"));
		assertEquals(List.of("1:admin"), ids(util.objectsToImport.get(1)));
	}

	@Test
	void wrongPassphraseMissingFileAndUnknownServiceAreRefused(@TempDir Path dir) throws Exception {
		Path file = exportFile(dir, "secret", EXPORT.replace("<passphrase>secret", "<passphrase>Secret"));
		Exception e = assertThrows(Exception.class, () -> new ImportExportObjectUtil().init(file.toString(), "secret"));
		assertTrue(e.getMessage().contains("CIEU011E"), e.getMessage());

		e = assertThrows(Exception.class, () -> new ImportExportObjectUtil().init(dir.resolve("none.xml").toString(), "secret"));
		assertTrue(e.getMessage().contains("CIEU013E"), e.getMessage());

		Path other = exportFile(dir, "secret", EXPORT.replace("action.EMailService", "jdbc.JDBCService"));
		e = assertThrows(IllegalArgumentException.class, () -> new ImportExportObjectUtil().init(other.toString(), "secret"));
		assertTrue(e.getMessage().contains("JDBCService"), e.getMessage());
	}
}
