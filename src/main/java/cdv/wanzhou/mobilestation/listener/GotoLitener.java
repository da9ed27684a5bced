/*
 * One-method callback interface; implementers supply goOn to resume their flow.
 */
package cdv.wanzhou.mobilestation.listener;

/**
 * 栏目同步完成后继续
 */
public interface GotoLitener {
	void goOn();
}
