/*
 * Serializable user record with an ID, phone and password; ListPageActivity.getUid reads uid from
 * the signed-in instance.
 */
package cdv.wanzhou.mobilestation.data;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	public int uid;
	public String tel;
	public String password;

	public User() {
	}

	public User(int uid, String tel, String password) {
		this.uid = uid;
		this.tel = tel;
		this.password = password;
	}

	public String getTel() {
		return tel;
	}
}
