/*
 * A clickable column heading that toggles its table monitor's sort between ascending and
 * descending and shows a sort arrow beside the active column. A click writes the sort as "tag,A"
 * or "tag,D" into the monitor's criteria and then refreshes the monitor.
 * WebClientTableColumnHeaderManager tracks which header currently shows the arrow, so the previous
 * header can drop it. Both constructPanel and setSCCTable must run before any click, because the
 * listener reads tag and the table.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

public class WebClientTableColumnHeader extends HorizontalPanel {
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();

	private Image sortImg;
	private Label textWidget;
	SCCWebClientTable table;
	String tag;


	public void constructPanel(String tag, String text) {
		this.tag = tag;
		this.textWidget = new Label(text + " ");
		this.textWidget.addClickListener(getColumnSortListener());
		this.textWidget.addMouseListener(getColumnLabelMouseListener());
		this.textWidget.setStyleName("mouseLeft");
		this.add(this.textWidget);
		sortImg = new Image();
	}

	/**
	 * Example: with the current sort "name,A" and tag "name", a click gives "name,D" and the down
	 * arrow. With "size,A", the "name" header becomes active and sorts "name,A". A sort string
	 * that does not split into exactly two parts keeps the default ascending sort and leaves the
	 * arrow untouched.
	 */
	private ClickListener getColumnSortListener() {
		return new ClickListener() {

			public void onClick(Widget sender) {
				CCMonitor monitor = getSCCTable().getMonitor();
				// instanceof is false for a null monitor, so the click then does nothing.
				if (monitor instanceof CCMonitor) {
					String newSort = tag + "," + "A";
					String sort = monitor.getCriteria().getSort();
					if (sort != null) {
						String[] sortParts = sort.split(",");
						if (sortParts.length == 2) {
							String sortField = sortParts[0];
							if (sortField != null && sortField.equals(tag)) {
								String direction = sortParts[1];
								if (direction != null && direction.equals("A")) {
									direction = "D";
									sortImg.setUrl("sort_down.gif");
								}
								else {
									direction = "A";
									sortImg.setUrl("sort_up.gif");
								}
								newSort = tag + "," + direction;
							}
							else {

								WebClientTableColumnHeaderManager.deactivateLabel();
								WebClientTableColumnHeaderManager.activateLabel(WebClientTableColumnHeader.this);
								WebClientTableColumnHeader.this.add(sortImg);
								sortImg.setUrl("sort_up.gif");
							}
						}
					}
					else {
						WebClientTableColumnHeaderManager.deactivateLabel();
						WebClientTableColumnHeaderManager.activateLabel(WebClientTableColumnHeader.this);
						WebClientTableColumnHeader.this.add(sortImg);
						sortImg.setUrl("sort_up.gif");
					}

					monitor.getCriteria().setSort(newSort);
					int monitorType = monitor.getType();
					// Type 5 monitors are refreshed through refreshStatViewer; all other types go
					// through refresh.
					if (monitorType == 5) {
						monitor.refreshStatViewer();
					}
					else {
						monitor.refresh();
					}
				}
			}
		};
	}

	private MouseListener getColumnLabelMouseListener() {
		return new MouseListenerAdapter() {
			public void onMouseEnter(Widget sender) {
				sender.setStyleName("mouseEntered");
			}

			public void onMouseLeave(Widget sender) {
				sender.setStyleName("mouseLeft");
			}
		};
	}

	public SCCWebClientTable getSCCTable() {
		return table;
	}

	public void setSCCTable(SCCWebClientTable table) {
		this.table = table;
	}

	public void removeSortImage() {
		remove(sortImg);
	}
}
