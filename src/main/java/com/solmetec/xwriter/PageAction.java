package com.solmetec.xwriter;

final class PageAction
{
	final xWriterApplication application;

	int start;
	int end;
	int anchor;

	PageAction(xWriterApplication xWriterApplication, int end)
	{
		this.application = xWriterApplication;
		this.start = 0;
		this.end = end;
	}

	PageAction(xWriterApplication xWriterApplication, int start, int anchor, int end)
	{
		this.application = xWriterApplication;
		this.start = start;
		this.anchor = anchor;
		this.end = end;
	}
}
