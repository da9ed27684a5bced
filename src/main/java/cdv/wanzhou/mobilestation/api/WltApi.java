/*
 * Client for the second server at MyConfiguration.WLTAPI, built the same way as Api. It keeps one
 * instance, created on first use, whose Retrofit-generated Server fetches length entries starting
 * at offset start and returns a ShiXunResult through the callback.
 */
package cdv.wanzhou.mobilestation.api;

import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.data.ShiXunResult;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class WltApi {

	private static WltApi wltApi;

	private Server wltServer;
	public static WltApi getWltApi() {
		if (wltApi == null) {
			wltApi = new WltApi();
		}
		return wltApi;
	}

	public WltApi() {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(MyConfiguration.WLTAPI);
		builder.setLogLevel(RestAdapter.LogLevel.NONE);
		wltServer = builder.build().create(Server.class);
	}

	/**
	 * 失讯列表
	 * @param start 起始位置
	 * @param length 条数
	 * @param cb
	 */
	public void GetCurrentEvent(int start, int length,Callback<ShiXunResult> cb){
		wltServer.GetCurrentEvent(start, length,cb);
	}

	public interface Server {
		
		/**
		 * The fixed r parameter sits in the path, and start and length are appended to the same
		 * query string.
		 */
		@GET("/cms/index.php?r=mobile/shixu")
		void GetCurrentEvent(@Query("start") int start,
				@Query("length") int length,Callback<ShiXunResult> cb);
	}

}
