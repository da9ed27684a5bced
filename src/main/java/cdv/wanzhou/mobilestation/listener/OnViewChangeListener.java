package cdv.wanzhou.mobilestation.listener;

/**
 * 引导页切换到第 position 页
 */
public interface OnViewChangeListener {
	void OnViewChange(int position);
}
