/*
 * Holds a single praise count as a plain public field.
 */
package cdv.wanzhou.mobilestation.data;

public class PraiseResult {
	public int praiseCount;
}
