/*
 * Paging state for a list: total count, current page count, whether more pages remain, and the
 * first and last cursors, all printed by toString.
 */
package com.talrelia.weibo.util;

public final class PagingInfo {
	public int totalCount;
	
	// 当前页的数量
	public int count;

	public boolean hasMore = true;

	public String firstCursor;

	public String lastCursor;
	
	@Override
	public String toString() {
		return "[ total="+this.totalCount+", count="+this.count+", isHas="+this.hasMore+", first="+this.firstCursor+", last="+this.lastCursor+" ]";
	}
}
