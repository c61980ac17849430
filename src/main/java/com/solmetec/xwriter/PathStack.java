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
	final String pop()
	{
		String p = null;

		if (this.pathStack.size() > 1)
			p = (String)this.pathStack.pop();

		return p;
	}

	final void push(String path)
	{
		this.pathStack.push(path);
	}

	final String peek()
	{
		return (String)this.pathStack.peek();
	}
}
