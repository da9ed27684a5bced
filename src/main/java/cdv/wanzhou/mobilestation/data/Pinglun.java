/*
 * Holds one comment's text and its publish time in seconds.
 */
package cdv.wanzhou.mobilestation.data;

/**
 * 评论
 */
public class Pinglun {
	public String content;
	public String published;
}
