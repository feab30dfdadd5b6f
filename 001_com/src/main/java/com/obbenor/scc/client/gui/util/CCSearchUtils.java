package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filter criteria for a list of CCObjects: a text field whose text the objects' ids must contain.
 * Each change resets the search criteria and runs the parent methods, which filter the list.
 */
public class CCSearchUtils {
    private static final Logger logger = Logger.Factory.getLogger(CCSearchUtils.class);

    private final String name;
    private final String type;
    private final CCSearch search = CCSearchFactory.createSearch();
    private final List parentMethods = new ArrayList();

    public CCSearchUtils(String name, String type, List objects) {
        this.name = name;
        this.type = type;
        search.setInputList(objects);
    }

    public void addParentMethod(FilterMethod method) {
        parentMethods.add(method);
    }

    public CCSearch getCCSearch() {
        return search;
    }

    public CCJPanel buildFilterPanel() {
        final JTextField text = new JTextField(15);
        text.setName(name + ".filter");
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                setCriteria(text.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                setCriteria(text.getText());
            }

            public void changedUpdate(DocumentEvent e) {
                setCriteria(text.getText());
            }
        });
        CCJPanel panel = new CCJPanel(new BorderLayout(10, 0));
        panel.add(new JLabel(ResourcesFactory.getInstance().getString("filter.text")), BorderLayout.WEST);
        panel.add(text, BorderLayout.CENTER);
        return panel;
    }

    protected void setCriteria(String text) {
        search.clearAllCriteria();
        if (text.length() > 0) {
            try {
                search.setCriteria(CCSearch.COL_CONTAINS_MATCH, "id", text);
            } catch (InvalidSearchCriteriaException e) {
                logger.error("invalid " + type + " filter " + text, e);
            }
        }
        for (Iterator it = parentMethods.iterator(); it.hasNext();) {
            ((FilterMethod) it.next()).runMethod();
        }
    }
}
