package com.zalveno.familykid.util;

import me.maxwin.view.XListView;

/**
 * Paging of the pull-to-refresh lists.
 */
public class PageUtil {

	/**
	 * A page that failed to load ends both spinners, and the page number goes back one so that
	 * the next load-more asks for the failed page again; page 1 stays page 1.
	 *
	 * @return the page number to keep
	 */
	public static int failedPage(XListView list, int pagenum) {
		list.stopRefresh();
		list.stopLoadMore();
		// Example: a failed page 3 gives 2, and the next load-more asks for 3 again.
		return pagenum > 1 ? pagenum - 1 : pagenum;
	}
}
