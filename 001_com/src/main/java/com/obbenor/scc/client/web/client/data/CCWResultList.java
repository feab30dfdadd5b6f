package com.obbenor.scc.client.web.client.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One page of a list the server returns, with the page number and how many pages there are.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class CCWResultList extends ArrayList {

	private int currentPage = 1;
	private int totalPages = 1;

	public CCWResultList() {}

	public CCWResultList(Collection c) {
		super(c);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

}
