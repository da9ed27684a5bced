/*
 * Plain holder for one row of the channel table; ChannelManage fills it from query results and
 * writes orderId as the item's list index.
 */
package cdv.wanzhou.mobilestation.data;

/**
 * 本地保存的栏目，selected 为 1 的是用户栏目，0 的是其他栏目
 */
public class ChannelItem {
	public Integer id;
	public String name;
	public String type;
	public String groups;
	public int orderId;
	public int selected;

	public ChannelItem(int id, String name, String type, String groups, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.groups = groups;
		this.orderId = orderId;
		this.selected = selected;
	}
}
