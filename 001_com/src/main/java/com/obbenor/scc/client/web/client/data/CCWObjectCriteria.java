package com.obbenor.scc.client.web.client.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a list request asks for: the filter (a list of three-element lists of key, operator and
 * value), the sort ("tag,A" or "tag,D"), the page and the rows on a page.
 */
@SuppressWarnings({"serial", "rawtypes"})
public class CCWObjectCriteria implements Serializable {

	private ArrayList criteria;
	private String sort;
	private int page = 1;
	private int rowsPerPage = CCWConstants.MAX_ROWS;

	public ArrayList getCriteria() {
		return criteria;
	}

	public void setCriteria(ArrayList criteria) {
		this.criteria = criteria;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void incrementPage() {
		page++;
	}

	public void decrementPage() {
		page--;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

}
