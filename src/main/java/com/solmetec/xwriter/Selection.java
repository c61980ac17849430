package com.solmetec.xwriter;

final class Selection
{
	final xWriterApplication application;

	int start;
	int end;
	int anchor;

	Selection(xWriterApplication xWriterApplication, int end)
	{
		this.application = xWriterApplication;
		this.start = 0;
		this.end = end;
	}

	Selection(xWriterApplication xWriterApplication, int start, int anchor, int end)
	{
		this.application = xWriterApplication;
		this.start = start;
		this.anchor = anchor;
		this.end = end;
	}
}
