/*
 * Adds getters over the inherited News fields, so openNews accepts it directly.
 */
package cdv.wanzhou.mobilestation.data;

/**
 * 滚动推荐，与新闻列表项同样打开
 */
public class RecommendResult extends News {

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}
