/*
 * Shows the comment history of one alert as a single-selection table and pops up the full text of
 * whichever row is selected. init fetches the alert's comments through cc using the alert's
 * eventId and dvg attributes, rewrites each comment's time into the preferred format, and keys the
 * comments by that time in list order. initFields then turns each comment into a row object and
 * installs a new table in the scroll pane named "commentstable". Selection changes and focus gains
 * both lead to displayComment, which shows the popup beside the scroll pane. setValues and
 * getValues are empty, so the panel only displays data.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCCommentPopUp;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.proxy.CCAlert;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.common.Comment;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AlertCommentsHistorySubPanel extends SubPanel {

	private static final Logger logger = Logger.Factory.getLogger(AlertCommentsHistorySubPanel.class);
	private final String COMMENT_STR = rf.getString("label.comment");
	private final String OF_STR = rf.getString("label.of");
	private final String OPEN_PAREN_STR = rf.getString("openParam");
	private final String CLOSE_PAREN_STR = rf.getString("closeParam");
	private CCAlert alert;
	/**
	 * Keys are preferred-format time strings and values are the Comment objects; the linked map
	 * keeps the order of the fetched list. It stays null when nothing comes back, and initFields
	 * then builds an empty table.
	 */
	private LinkedHashMap comments;
	private JTable table;
	private CCScrollPane scroll;

	public AlertCommentsHistorySubPanel(PanelManager manager, CCAlert alert) {
		super(manager, "commenthistory");
		this.alert = alert;
	}


	@Override
	public void init() {
		super.init();
		try {
			String dvg = alert.getAttribute("dvg");
			// A blank dvg is passed as null, so a blank attribute and a missing one reach
			// getAlertComments the same way.
			if (dvg != null && dvg.trim().equals("")) {
				dvg = null;
			}
			// Long.parseLong throws if eventId is missing or not a number; the catch below only
			// logs it, initFields is skipped, and the panel gets no table.
			List list = cc.getAlertComments(Long.parseLong(alert.getAttribute("eventId")),dvg);
			if (list != null && list.size() > 0) {
				comments = new LinkedHashMap();
				Iterator it = list.iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof Comment) {
						Comment comment = (Comment) obj;
						String prefTime = LicenseKeyUtils.getPreferredTime(comment.getTime());
						comment.setTime(prefTime);
						// Two comments with the same formatted time would share a key. The later
						// one gets the current millisecond count appended to its key, and the loop
						// repeats until the key is unused, so no comment overwrites another.
						Object tempComment = comments.get(prefTime);
						// keep comments with the same time stamp apart
						while (tempComment != null) {
							prefTime = prefTime + System.currentTimeMillis();
							tempComment = comments.get(prefTime);
						}
						comments.put(prefTime,obj);
					}
				}
			}
			initFields();
		} catch (Exception ce) {
			logger.error(ce);
		}
	}


	private void initFields() {

		CCOrderedList l = new CCOrderedList("comments"); // list in the box
		if (comments != null) {
			Iterator it = comments.keySet().iterator();
			while (it.hasNext()) {
				// Each row is a fresh CCObject that carries only the comment text, time and userId
				// taken from one Comment.
				CCObject o = new CCObject(null, new HashMap());
				Object co = comments.get(it.next());
				if (co instanceof Comment) {
					Comment c = (Comment) co;
					o.setAttribute("comment", c.getComment());
					o.setAttribute("time", c.getTime());
					o.setAttribute("userId", c.getUserId());
					l.add(o);
				}
			}
		}
		// The table is built only when the layout holds a CCScrollPane named "commentstable";
		// otherwise no table and no listeners are set up.
		Object so = panel.getComponentByName("commentstable");
		if(so instanceof CCScrollPane) {
			CCScrollPane scroll = (CCScrollPane) so;
			this.scroll = scroll;
			table = (JTable) scroll.getComp();
			CCObjectTableModel model = new CCObjectTableModel("table.commentstable", l);
			// A new CCJTable over the comment model replaces the table in the scroll pane. The
			// scroll field is kept because displayComment uses it to place the popup.
			table = new CCJTable("table.commentstable",model);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			scroll.setComp(table);

			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					displayComment(table);
				}
			});
			// On focus with no selection, the first row is selected, which fires the selection
			// listener and so shows its comment. With a row already selected, the comment is shown
			// again directly.
			table.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					int r = table.getSelectedRow();
					if (r == -1 && table.getRowCount() > 0) {
						table.setRowSelectionInterval(0,0);

					}
					if (r > -1 && table.getRowCount() > 0) {
						displayComment(table);
					}
				}
			});
			panel.repaint();
		}
	}

	/**
	 * Reads the selected row's comment attribute from the model and shows it in a CCCommentPopUp
	 * at x = scroll pane width, y = 0 relative to the table, which is just right of the table's
	 * visible area. Nothing happens when no row is selected. The popup appears only while both the
	 * table and the panel are visible, and focus then goes back to the table.
	 */
	private void displayComment(JTable t) {
		int r = t.getSelectedRow();
		if (r > -1 && table.getRowCount() > 0) {
			CCObject o = ((CCObjectTableModel) table.getModel()).getObject(r);
			if (o instanceof CCObject) {
				String c = o.getAttribute("comment");
				CCCommentPopUp p = new CCCommentPopUp(c, scroll);
				if (t.isVisible() && panel.isVisible()) {
					p.show(t, scroll.getWidth(), 0);
					t.grabFocus();
				}
			}
		}
	}

	@Override
	public void setValues(Map values) {
	}

	@Override
	public void getValues(Map values) {
	}

}
