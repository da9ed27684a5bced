/*
 * Plain holder for a news title, its body content and its publish time.
 */
package cdv.wanzhou.mobilestation.data;

public class NewsDetail {
	public String title;
	public String content;
	public String published;
}
