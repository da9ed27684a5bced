/*
 * Login response holding a status, a message and a nested user ID.
 */
package cdv.wanzhou.mobilestation.data;

public class LoginResult {
	public String status;
	public String msg;
	public Data data;

	public static class Data {
		public String uid;
	}
}
