/*
 * Keeps the folder navigation history as a stack seeded with "/", which popPath never removes, so
 * getCurrentPath always has an entry to peek. popPath returns the entry it removed, and
 * setCurrentPath pushes without checking, so a path pushed twice takes two pops to leave.
 */
package com.solmetec.xwriter;

import java.util.Stack;

public final class PathStack
{
	final xWriterApplication application;
	
	private Stack<String> pathStack;

	PathStack(xWriterApplication xWriterApplication)
	{
		this.application = xWriterApplication;
		this.pathStack = new Stack<String>();
		this.pathStack.clear();
		this.pathStack.push("/");
	}

	// Goes back to the parent path and returns the path left; null when only the root entry is left
	final String popPath()
	{
		String p = null;

		if (this.pathStack.size() > 1)
			p = this.pathStack.pop();

		return p;
	}

	final void setCurrentPath(String path)
	{
		this.pathStack.push(path);
	}

	final String getCurrentPath()
	{
		return this.pathStack.peek();
	}
}
