package com.solmetec.xwriter;

import java.util.Stack;

public final class PathStack
{
	final xWriterApplication application;
	
	private Stack pathStack;

	PathStack(xWriterApplication xWriterApplication)
	{
		this.application = xWriterApplication;
		this.pathStack = new Stack();
		this.pathStack.clear();
		this.pathStack.push("/");
	}

	// Returns null when only the root entry is left
	final String getParentPath()
	{
		String p = null;

		if (this.pathStack.size() > 1)
			p = (String)this.pathStack.pop();

		return p;
	}

	final void setCurrentPath(String path)
	{
		this.pathStack.push(path);
	}

	final String getCurrentPath()
	{
		return (String)this.pathStack.peek();
	}
}
