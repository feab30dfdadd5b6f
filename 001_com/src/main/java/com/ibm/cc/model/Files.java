package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.InvalidXMLException;
import com.ibm.saas.core.xml.XMLDocument;
import java.util.List;

/** A configuration file kept in the database, by path and name. */
public class Files extends com.ibm.cc.model.generated.Files {

	public Files() {
	}

	public static List<Files> findByFileName(String fileName) {
		return select().where(FILE_NAME.isEqualTo(fileName)).execute();
	}

	/** The file whose path and name make up fullPath (split at its last '/'), or null. */
	public static Files findByFullPath(String fullPath) {
		String normal = fullPath.replace('\\', '/');
		int slash = normal.lastIndexOf('/');
		String path = slash < 0 ? "" : normal.substring(0, slash);
		List<Files> files = select().where(FILE_PATH.isEqualTo(path).and(FILE_NAME.isEqualTo(normal.substring(slash + 1)))).execute();
		return files.isEmpty() ? null : files.get(0);
	}

	/** The file's key: its path and name (the service loader matches the name's end against it). */
	@Override
	public String getKey() {
		return getFilePath() + "/" + getFileName();
	}

	/** The file's text, from whichever of its two columns holds it (longer text is kept in the CLOB column). */
	@Override
	public String getContent() {
		String content = super.getContent();
		return content != null ? content : getContent_clob();
	}

	/** The file's content as XML: the root element of the document it holds (engine.properties' properties). */
	@Override
	public Element toXML() {
		try {
			return new XMLDocument(getContent()).getRoot();
		} catch (InvalidXMLException e) {
			throw new IllegalStateException(getKey() + " holds no XML document", e);
		}
	}

	/** The part of the file name after its last '.', or "" when it has none. */
	public String getFileNameExtension() {
		String name = getFileName();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
