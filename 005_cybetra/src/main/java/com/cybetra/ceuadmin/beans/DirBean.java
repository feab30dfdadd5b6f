/*
 * Holds the state for a directory view: a selected file, an operation and type string, a root
 * directory, a sorted TreeMap of entries, and a path split into its segments.
 */
package com.cybetra.ceuadmin.beans;

import java.util.StringTokenizer;
import java.util.TreeMap;

public class DirBean
{
	private String file;
	private TreeMap dirList;
	private String op;
	private String type;
	private String rootDir;
	private String pathList[];

	public DirBean()
	{
		dirList = new TreeMap();
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String value)
	{
		file = value;
	}

	public TreeMap getDirList()
	{
		return dirList;
	}

	public void setDirList(TreeMap value)
	{
		dirList = value;
	}

	public String getOp()
	{
		return op;
	}

	public void setOp(String value)
	{
		op = value;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String value)
	{
		type = value;
	}

	public String getRootDir()
	{
		return rootDir;
	}

	public void setRootDir(String value)
	{
		rootDir = value;
	}

	public String[] getPathList()
	{
		return pathList;
	}

	public void setPathList(String value)
	{
		// A null path keeps the earlier array. The token count sizes the array before it is
		// filled, and empty segments are skipped, so "/a/b/" gives {"a", "b"}.
		if(value == null)return;
		StringTokenizer t = new StringTokenizer(value, "/");
		int n = t.countTokens();
		pathList = new String[n];
		int i = 0;
		while(t.hasMoreTokens())
			pathList[i++] = t.nextToken();
	}
}
