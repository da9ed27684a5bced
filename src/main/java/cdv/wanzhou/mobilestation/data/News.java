/*
 * Plain news list item; NewsFragment.openNews uses type to choose how to open it.
 */
package cdv.wanzhou.mobilestation.data;

/**
 * 新闻列表项，type 为 MyConfiguration.RESULT_DATA_TYPE_* 之一
 */
public class News {
	public String id;
	public String title;
	public String type;
	public String url;
	public String thumb;
	public String description;
}
