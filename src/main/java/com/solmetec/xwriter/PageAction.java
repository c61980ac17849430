/*
 * Records one page edit by page numbers. The two-argument constructor always makes a removal and
 * leaves fromPage at 0, the four-argument one sets all three fields, and the fields stay mutable
 * afterwards.
 */
package com.solmetec.xwriter;

/**
 * A page change made in the page preview, replayed by the editor: action 0 removes toPage, 1 moves
 * fromPage before toPage, 2 moves it after toPage, 3 merges fromPage into toPage.
 */
final class PageAction
{
	final xWriterApplication application;

	/**
	 * One of the codes 0 to 3 in the class comment; nothing here checks the range.
	 */
	int action;
	int toPage;
	int fromPage;

	PageAction(xWriterApplication xWriterApplication, int toPage)
	{
		this.application = xWriterApplication;
		this.action = 0;
		this.toPage = toPage;
	}

	PageAction(xWriterApplication xWriterApplication, int action, int fromPage, int toPage)
	{
		this.application = xWriterApplication;
		this.action = action;
		this.fromPage = fromPage;
		this.toPage = toPage;
	}
}
