/*
 * Read-only detail record with getters only; it is Serializable because it travels inside
 * AbsObject as an intent extra to the detail and comment screens.
 */
package cdv.wanzhou.mobilestation.data;

import java.io.Serializable;

/**
 * 图集、文章详情
 */
public class GraphicResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String content;
	private String published;
	private String share;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getPublished() {
		return published;
	}

	public String getShare() {
		return share;
	}
}
