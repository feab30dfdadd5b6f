package com.obbenor.component.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.component.persistence.jdbc.DataSourceConfigBean;
import com.obbenor.component.persistence.persistors.FileLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CuratorTest {

	@Test
	void locatorOfABeanKeptAsXmlIsRestoredAfterSerialization(@TempDir Path dir) throws Exception {
		File file = dir.resolve("datasource.xml").toFile();
		Locator locator = new Curator().lookup(DataSourceConfigBean.class, file.getPath());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(locator);
		}
		Locator restored;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			restored = (Locator) in.readObject();
		}
		// the XML decorator has no no-argument constructor; the file that it keeps the bean in comes back
		assertEquals(file, ((FileLocator) restored.getOid()).getFile());
	}
}
