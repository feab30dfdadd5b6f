/*
 * Builds a Text record from an XML Document by reading its textKey, translatedText and locale
 * elements through XMLUtil, then commits it. Only create is supported; the other adapter
 * operations throw UnsupportedOperationException. Callers share the one instance handed out by
 * getInstance, and create brackets its persistence work between Tenx.setUp and Tenx.tearDown.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Text;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;

import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class TextTableAdapter extends AbstractEntityTableAdapter<Document, Text> {

	Logger logger = Logger.getLogger(TextTableAdapter.class.getName());

	public static TextTableAdapter instance;

	/**
	 * Element names that create looks up in the incoming Document.
	 */
	public static final String LOCALE = "locale";
	public static final String TEXT_KEY = "textKey";
	public static final String TRANSLATED_TEXT = "translatedText";

	private TextTableAdapter() {
	}

	public static TextTableAdapter getInstance() {
		if (instance == null) {
			instance = new TextTableAdapter();
		}
		return instance;
	}

	@Override
	public List<Document> findAll() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Text findByName(String entityId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void delete(String objectId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Text create(Document document) throws SCCException {
		// The matching tearDown sits in finally, so it runs even when an element lookup or commit
		// throws.
		Tenx.setUp();
		try {
			Text text = new Text();
			text.setTextKey(XMLUtil.getElementValue(TEXT_KEY, document));
			text.setTranslatedText(XMLUtil.getElementValue(TRANSLATED_TEXT, document));
			text.setLocale(XMLUtil.getElementValue(LOCALE, document));
			// The row exists in the database only once commit returns; the same object is then
			// returned.
			text.commit();
			return text;
		} finally {
			Tenx.tearDown();
		}
	}

	@Override
	public Text update(Document entity) throws SCCException {
		throw new UnsupportedOperationException();
	}

}
