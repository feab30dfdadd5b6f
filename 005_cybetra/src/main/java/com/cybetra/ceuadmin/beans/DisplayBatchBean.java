/*
 * Holds one page of results for display. It keeps the items in a Vector, the page positions as
 * ints, a page size that defaults to 10, and a total count, success message and success count as
 * strings. It has no paging logic of its own: callers set each position and read it back.
 */
package com.cybetra.ceuadmin.beans;

import java.util.Vector;

public class DisplayBatchBean extends CommonBean
{
	private Vector v;
	private int first;
	private int last;
	private int prev;
	private int next;
	private int current;
	private int displayNum = 10; //maximum number of items to display
	private String totalCount;
	private boolean selectAll = false; 
	private String successMsg;
	private String successCnt;

	/**
	 * Starts with an empty Vector, so getVector returns non-null until setVector is given null.
	 */
	public DisplayBatchBean()
	{
		v = new Vector();
	}

	/**
	 * Clears the start-record and more-data values held by CommonBean by setting both to null.
	 */
	public void resetHdrValues()
	{
		setStartRecord(null);
		setMoreData(null);
	}

	public boolean getSelectAll()
	{
		return selectAll;
	}

	public void setSelectAll(boolean value)
	{
		selectAll = value;
	}

	public Vector getVector()
	{
		return v;
	}

	public void setVector(Vector value)
	{
		v = value;
	}

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int value)
	{
		first = value;
	}

	public int getLast()
	{
		return last;
	}

	public void setLast(int value)
	{
		last = value;
	}

	public int getPrev()
	{
		return prev;
	}

	public void setPrev(int value)
	{
		prev = value;
	}

	public int getNext()
	{
		return next;
	}

	public void setNext(int value)
	{
		next = value;
	}

	public int getCurrent()
	{
		return current;
	}

	public void setCurrent(int value)
	{
		current = value;
	}

	public int getDisplayNum()
	{
		return displayNum;
	}

	public void setDisplayNum(int value)
	{
		displayNum = value;
	}

	public String getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(String totalCount)
	{
		this.totalCount = totalCount;
	}

	public String getSuccessMsg()
	{
		return successMsg;
	}

	public void setSuccessMsg(String value)
	{
		successMsg = value;
	}

	public String getSuccessCnt()
	{
		return successCnt;
	}

	public void setSuccessCnt(String value)
	{
		successCnt = value;
	}
}
