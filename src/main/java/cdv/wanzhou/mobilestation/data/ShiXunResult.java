/*
 * Paged list response: a total record count plus name, place and time entries.
 */
package cdv.wanzhou.mobilestation.data;

import java.util.List;

/**
 * 失讯列表
 */
public class ShiXunResult {
	public int recordsTotal;
	public List<ShiXun> data;

	public static class ShiXun {
		public String name;
		public String place;
		public String time;
	}
}
