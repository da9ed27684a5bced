/*
 * Same envelope as Abs, but it carries one data object and is Serializable. Success is status
 * "000001", and an unparsable total reads as 0.
 */
package cdv.wanzhou.mobilestation.api;

import java.io.Serializable;

public class AbsObject<T> implements Serializable{

	private static final long serialVersionUID = 3931021902868719929L;
	public String type;
	public T data;
	public String status;
	public String msg;
	public String total="";

	public boolean isSuccess() {
		return status.equals("000001");
	}
	public int getTotalRecord(){
		int totalRecord = 0;
		try{
			totalRecord = Integer.parseInt(total);
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return totalRecord;
	}
}
