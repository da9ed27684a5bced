/*
 * Serializable content ID and title, sent to detail screens as an intent extra.
 */
package cdv.wanzhou.mobilestation.data;

import java.io.Serializable;

/**
 * 浏览记录：内容ID和标题
 */
public class BehaviorRrcord implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String title;
}
