/*
 * Wraps the news server's HTTP endpoints, declared in the nested Server interface, behind one
 * reusable object whose Retrofit RestAdapter points at MyConfiguration.API with logging turned
 * off. Most public methods pass their arguments straight to the matching Server method. A few fill
 * in fixed client values from MyConfiguration or look up the signed-in user first. Every call is
 * asynchronous: Retrofit runs the request, and the parsed JSON, usually an Abs or AbsObject
 * envelope, reaches the caller through the supplied Callback.
 */
package cdv.wanzhou.mobilestation.api;

import cdv.wanzhou.mobilestation.MyApplication;
import cdv.wanzhou.mobilestation.MyConfiguration;
import cdv.wanzhou.mobilestation.data.About;
import cdv.wanzhou.mobilestation.data.DownVideoResult;
import cdv.wanzhou.mobilestation.data.GraphicResult;
import cdv.wanzhou.mobilestation.data.LoginResult;
import cdv.wanzhou.mobilestation.data.News;
import cdv.wanzhou.mobilestation.data.NewsDetail;
import cdv.wanzhou.mobilestation.data.NewsFirstCatalog;
import cdv.wanzhou.mobilestation.data.Pinglun;
import cdv.wanzhou.mobilestation.data.PraiseResult;
import cdv.wanzhou.mobilestation.data.RecommendResult;
import cdv.wanzhou.mobilestation.data.User;
import cdv.wanzhou.mobilestation.data.VideoDetailResult;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public class Api {
	
	private static Api sApi;
	private User mUser;
	private Server mServer;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards. The
	 * constructor stays public, so other instances can still be made.
	 */
	public static Api get() {
		if (sApi == null) {
			sApi = new Api();
		}
		return sApi;
	}

	public Api() {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint(MyConfiguration.API);
		builder.setLogLevel(RestAdapter.LogLevel.NONE);
		// Retrofit generates the Server implementation here, turning each annotated method into a
		// request relative to the endpoint. For example, GetNewsTitle becomes a GET of
		// /home/getMenu with client as a query parameter.
		mServer = builder.build().create(Server.class);
	}

	public void GetNewsTitle(int client, Callback<Abs<NewsFirstCatalog>> cb) {
		mServer.GetNewsTitle(client, cb);
	}
	
	public void GetLiveList(Callback<Abs<News>> cb){
		// Unlike GetNewsTitle, the client value is not passed in; it is fixed to
		// MyConfiguration.clientType, which is 12.
		mServer.GetLiveList(MyConfiguration.clientType, cb);
	}
	
	/**
	 * 根据一级栏目ID获取内容
	 * @param catid 一级栏目ID
	 * @param page 页号
	 * @param pagesize 每页大小
	 * @param cb
	 */
	public void GetNewsList(int catid, int page, int pagesize,
			Callback<Abs<News>> cb) {
		// Paging values go to the server unchanged; nothing here checks that page or pagesize is
		// positive.
		mServer.GetNewsList(catid, page, pagesize, cb);
	}
	
	public void GetRecommendInfo(int catid, Callback<Abs<RecommendResult>> cb) {
		mServer.GetRecommendInfo(catid, cb);
	}

	/**
	 * 记录用户的消费行为 例如 浏览量,点赞，评论等
	 * 
	 * @param contentid
	 *            浏览栏目的内容ID id
	 * @param title
	 * @param cb
	 */
	public void PostBehaviorRecord(String contentid, String title,
			Callback<Abs> cb) {
		// The signed-in user is read from preferences on every call. When none is stored the uid
		// sent is "0"; otherwise it is the user's uid as a string. Terminal type, client type and
		// app version come from MyConfiguration.
		mUser = MyApplication.getSignUser();
		String user_id = "0";
		if (mUser != null) {
			user_id = String.valueOf(mUser.uid);
		}
		mServer.PostBehaviorRecord(user_id, contentid, title, MyConfiguration.terminusType, MyConfiguration.clientType, MyConfiguration.VersionCode, cb);
	}
	
	//获取新闻、图片集内容
	public void GetNewsDetail(int id, Callback<NewsDetail> cb){
		mServer.GetNewsDetail(id, cb);
	}
	
	/**
	 * 图片详情
	 * @param id
	 * @param cb
	 */
	public void GetGraphicDetail(String id, Callback<AbsObject<GraphicResult>> cb){
		mServer.GetGraphicDetail(id,cb);
	}
	
	/**
	 * 点播详情
	 * @param id
	 * @param cb
	 */
	public void GetVodDetail(String catid, String id,Callback<AbsObject<VideoDetailResult>> cb){
		mServer.GetVodDetail(catid, id, cb);
	}
	
	/**
	 * 直播详情
	 * @param id
	 * @param cb
	 */
	public void GetLiveDetail(String id,Callback<AbsObject<VideoDetailResult>> cb){
		// Sends the fixed client 12 and terminal "1" along with the requested id.
		mServer.GetLiveDetail(id, MyConfiguration.clientType, MyConfiguration.terminusType, cb);
	}
	
	/**
	 * 登陆
	 */
	public void signIn(String phone, String password,Callback<LoginResult> cb){
		// Phone and password travel as form fields of a POST. Nothing here stores the LoginResult,
		// so keeping the user signed in is left to whoever handles the callback.
		mServer.signIn(phone, password, cb);
	}
	
	/* 下载量统计
	 * 下载类型，1为新闻APP的下载次数
	 * 新闻APP 赋值为 12
	 * 机器码ID，用于标识不同的设备，唯一
	 * 手机型号
	 * 跟用户无关的版本号
	 */
	public void statisticalDownloads(int clientType, String machineId, String phoneModel, String platformType, Callback<Abs<String>> cb){
		// The download type is always sent as "1", and the clientType argument goes out as the
		// userType field.
		mServer.StatisticalDownloads("1", clientType, machineId, phoneModel,platformType, cb);
	}
	
	public void GetSearch(int client, String search, int page, int pagesize,
			Callback<Abs<News>> cb) {
		mServer.GetSearch(client, search, page, pagesize, cb);
	}
	
	/**
	 * operation is 1 to add a praise and 2 to remove it, as the Server declaration notes. uid is
	 * sent as a string here, while comments and feedback take it as an int.
	 */
	public void GoToPraise(String id, int operation, String uid,
			Callback<Abs<PraiseResult>> cb) {
		mServer.GoToPraise(id, operation, uid, cb);
	}
	
	public void GetPraiseCount(String id,
			Callback<AbsObject<PraiseResult>> cb) {
		mServer.GetPraiseCount(id, cb);
	}
	
	public void downVideo(String id,Callback<AbsObject<DownVideoResult>> cb){
		mServer.downVideo(id, cb);
	}
	
	public void GetPinglun (String contentid, int uid, int page, int pagesize, Callback<Abs<Pinglun>> cb){
		mServer.GetPinglun(contentid, uid, page, pagesize, cb);
	}
	
	public void PostPinglun(String id, String content, int clientType, int uid,
			Callback<Abs> cb) {
		// clientType comes from the caller here, unlike GetLiveList and PostBehaviorRecord, which
		// fill it in themselves.
		mServer.PostPinglun(id, content, clientType, uid, cb);
	}
	
	public void feedback(int uid, String content, int client, Callback<Abs> cb){
		mServer.feedback(uid, content, client, cb);
	}
	
	/**
	 * 关于我们
	 * @param cb
	 */
	public void aboutus(Callback<AbsObject<About>> cb){
		mServer.aboutus(cb);
	}

	public interface Server {
		
		// 获取新闻栏目标题
		@GET("/home/getMenu")
		void GetNewsTitle(
				// 客户端表示
				@Query("client") int client, Callback<Abs<NewsFirstCatalog>> cb);

		// 获取直播名称
		@GET("/home/getChannels")
		void GetLiveList(
				// 客户端标识
				@Query("client") int client, Callback<Abs<News>> cb);
		
		// 获取新闻列表及详情
		@GET("/home/getList")
		void GetNewsList(
				// 一级栏目ID
				@Query("catid") int catid,
				// 页号
				@Query("page") int page,
				// 每页大小
				@Query("pagesize") int pagesize, Callback<Abs<News>> cb);

		// 获取滚动条推荐信息
		@GET("/home/getRecommend")
		void GetRecommendInfo(
				// 一级栏目ID
				@Query("catid") int catid, Callback<Abs<RecommendResult>> cb);

		// 浏览用户记录行为
		@FormUrlEncoded
		@POST("/home/clickRecord")
		void PostBehaviorRecord(
				// 用户ID
				@Field("uid") String uid,
				// 浏览栏目的内容ID
				@Field("contentid") String contentid,
				// 标题
				@Field("title") String title,
				// 终端
				@Field("terminusType") String terminusType,
				// 客户端标识
				@Field("client") int client,
				// 跟用户无关的版本号
				@Field("version") String version, Callback<Abs> cb);
		
		/**
		 * This path already carries a fixed query parameter, so id is added to that query string
		 * rather than starting a new one.
		 */
		@GET("/cms/index.php?r=mobile/article")
		void GetNewsDetail(@Query("id") int id, Callback<NewsDetail> cb);
		
		// 图集详情
		@GET("/home/artice")
		void GetGraphicDetail(@Query("id") String id, Callback<AbsObject<GraphicResult>> cb);
		
		// 点播详情
		@GET("/home/video")
		void GetVodDetail(@Query("catid") String catid, @Query("id") String id, Callback<AbsObject<VideoDetailResult>> cb);
		
		// 直播详情
		@GET("/home/live")
		void GetLiveDetail(@Query("id") String id,@Query("client") int client,@Query("terminusType") String terminusType, Callback<AbsObject<VideoDetailResult>> cb);
		
		// 登陆
		@FormUrlEncoded
		@POST("/home/login")
		void signIn(@Field("phone") String phone, @Field("password") String password, Callback<LoginResult> cb);
		
		// 下载量统计
		@FormUrlEncoded
		@POST("/home/downPv")
		void StatisticalDownloads(
				// 下载类型，1为新闻APP的下载次数
				@Field("type") String type,
				// 客户端表示,和ID号对应，例如新闻为12
				@Field("userType") int userType,
				// 机器码ID
				@Field("machineId") String machineID,
				// 手机型号
				@Field("phoneModel") String phoneModel,
				 // 跟用户无关的版本号
				@Field("platformType")String platformType,Callback<Abs<String>> cb);
	
		// 搜索
		@GET("/home/search")
		void GetSearch(
				// 客户端标识
				@Query("client") int client,
				// 关键字
				@Query("search") String search,
				// 页号
				@Query("page") int page,
				// 每页大小
				@Query("pagesize") int pagesize, Callback<Abs<News>> cb);
		
		// 执行点赞，取消点赞
		@FormUrlEncoded
		@POST("/home/praise")
		void GoToPraise(
				// 内容ID
				@Field("id") String id,
				// operation 1点赞，2 取消点赞
				@Field("operation") int operation,
				// 用户ID
				@Field("uid") String uid, Callback<Abs<PraiseResult>> cb);

		// 点赞数量
		@GET("/home/getPraise")
		void GetPraiseCount(@Query("id") String id,
				Callback<AbsObject<PraiseResult>> cb);
		
		// 点播下载链接
		@GET("/home/downVideo")
		void downVideo(@Query("id") String id,
				Callback<AbsObject<DownVideoResult>> cb);
		
		// 获取评论列表
		@GET("/home/commentlist")
		void GetPinglun(
				// 内容ID
				@Query("contentid") String contentid,
				// 用户ID
				@Query("uid") int uid,
				// 页号
				@Query("page") int page,
				// 每页大小
				@Query("pagesize") int pagesize, Callback<Abs<Pinglun>> cb);
		
		// 发布评论
		@FormUrlEncoded
		@POST("/home/comment")
		void PostPinglun(
				// 内容ID
				@Field("id") String id,
				// 评论内容
				@Field("content") String content,
				// 客户端标识
				@Field("clientType") int clientType,
				// 用户ID
				@Field("uid") int uid, Callback<Abs> cb);

		// 意见反馈
		@FormUrlEncoded
		@POST("/home/feedBack")
		void feedback(
				// 用户ID
				@Field("uid") int uid,
				// 反馈内容
				@Field("content") String content,
				// 客户端标识
				@Field("client") int client,  Callback<Abs> cb);
		
		// 关于我们
		@GET("/home/about")
		void aboutus(Callback<AbsObject<About>> cb);
		
	}
}
