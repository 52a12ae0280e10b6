/*
 * Pairs a raw collection of rows with a separate long total; the no-argument constructor leaves
 * rows null and total zero.
 */
package com.teldelio.micro.data.page;

import java.util.Collection;

public class PageInfo {
	
	private Collection rows;
	
	private long total;
	
	public PageInfo(Collection rows, long total) {
		this.rows = rows;
		this.total = total;
	}

	public Collection getRows() {
		return rows;
	}

	public long getTotal() {
		return total;
	}

	public PageInfo() {
		super();
	}

}
