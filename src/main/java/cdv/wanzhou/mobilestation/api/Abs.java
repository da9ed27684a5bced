/*
 * Generic list response envelope from the server. status must be non-null and means success only
 * when it equals "000001". total is parsed as an int, and an unparsable value gives 0.
 */
package cdv.wanzhou.mobilestation.api;

import java.util.List;

public class Abs<T> {
	public String type;
	public List<T> data;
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
