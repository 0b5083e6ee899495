/*
 * Builds the app's HTTP calls to the hotel server and puts them on a queue. Each public method
 * picks an HTTP method and a fixed endpoint. It passes the caller's parameters (a JSONObject body
 * or a string map) and the completion listener to createRequest, inherited from API. It then hands
 * the request to sendRequest with the caller's tag. Some endpoint URLs hold brace placeholders
 * such as {hotelId} or {userId}, and the map is the only input sent with them; sendVerifyCode and
 * verifyCode show this by filling those keys themselves. The class keeps no state, and all queuing
 * goes through one shared Volley queue.
 */
package com.syrevex.hotel.config;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.torvalin.frame.dao.Volley;
import com.syrevex.hotel.listener.OnLoadFinishAdapter;
import com.torvalin.frame.listener.OnLoadFinishListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use the class without an instance; createRequest and toHost
 * come from API.
 */
public class RequestApi extends API {

    /**
     * 首页头部图片
     */
    public static Request commonHomeHeaderPic(String tag, OnLoadFinishListener<JSONObject> onFinish) {
        // Sends an empty JSONObject as the parameter set, because this call has no caller input
        // beyond the tag and listener.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/home/headPictures", new JSONObject(), onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }
    /**
     * Posts the given JSON to a URL chosen by the caller instead of a fixed endpoint, and passes
     * that URL to createRequest as received.
     */
    public static Request third(String url,String tag, JSONObject jo, OnLoadFinishListener<JSONObject> onFinish) {
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.POST, url, jo, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }
    /**
     * 获取评论列表
     */
    public static Request hotelCommentList(String tag, Map<String, String> map, OnLoadFinishListener<JSONObject> onFinish) {
        // Fetches the comment list by POST, with paging or filter values supplied only through the
        // caller's map.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/usercenter/comment/get", map, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 提交用户反馈
     */
    public static Request feedBackContent(String tag, Map<String, String> map, OnLoadFinishListener<JSONObject> onFinish) {
        // Submits user feedback by POST, with the map as the only content sent with the request.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/usercenter/response/userFeedback", map, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 发表评论
     */
    public static Request hotelCommentAdd(String tag, JSONObject commentInfo, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Takes the comment as a ready-built JSONObject rather than a string map, and an
        // OnLoadFinishAdapter rather than the plain listener interface.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/usercenter/comment/addComment", commentInfo, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

//////////////////////////////////酒店详情///////////////////////////////////////////////
    /**
     * 获取PM2.5动态数据
     */
    public static Request<JSONObject> loadPM25DynamicData(String tag, Map<String, String> map, OnLoadFinishListener<JSONObject> onFinish) {
        // GET on the hotel top-detail endpoint; the URL carries a {hotelId} placeholder, so the
        // map must hold a hotelId entry.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/getHotelTopDetail/{hotelId}", map, onFinish);
        return sendRequest(request, tag);
    }

    /**
     * 获取酒店-健康详情
     */
    public static Request<JSONObject> getHotelDeHealthy(String tag, Map<String, String> map, OnLoadFinishListener<JSONObject> onFinish) {
        // Same pattern as the call above against the healthy-detail endpoint, again keyed by the
        // hotelId entry in the map.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/getHotelHeathlyDetail/{hotelId}", map, onFinish);
        return sendRequest(request, tag);
    }

    /**
     * 获取酒店-舒适详情
     */
    public static Request getHotelDeComfortable(String tag, Map<String, String> map, OnLoadFinishListener<JSONObject> onFinish) {
        // Comfort-detail lookup keyed by hotelId in the map; its declared return type is the raw
        // Request, unlike the two calls above.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/getHotelComfortDetail/{hotelId}", map, onFinish);
        return sendRequest(request, tag);
    }
//////////////////////////////////end 酒店详情///////////////////////////////////////////////

    /**
     * 获取设备
     */
    public static JsonObjectRequest getEquipments(String tag, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Passes Collections.EMPTY_MAP because this endpoint takes no parameters; that map is the
        // shared, unmodifiable empty map.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/getPlan", Collections.EMPTY_MAP, onFinish);
        sendRequest(request, tag);
        // Returns the request object itself rather than the value from sendRequest, so callers get
        // the concrete JsonObjectRequest type.
        return request;
    }


    /**
     * 检测更新
     */
    public static JsonObjectRequest getNewVersion(String tag, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Version check by GET with no parameters; as with getEquipments, the created request is
        // returned directly.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/getVersion", Collections.EMPTY_MAP, onFinish);
        sendRequest(request, tag);
        return request;
    }


    /**
     * 获得城市的名字
     */
    public static JsonObjectRequest getCityName(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onLoadFinish) {
        // Posts the caller's params, which are the only input sent to this endpoint.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/home/defaultMeasure", params, onLoadFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 获取天气信息
     */
    public static JsonObjectRequest getWeatherInfo(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onLoadFinish) {
        // Weather lookup by POST, driven entirely by the caller's params map.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/home/Weather", params, onLoadFinish);
        sendRequest(request, tag);
        return request;
    }

/////////////////////////////////////最爱/////////////////////////////////////////////////////////////////
    /**
     * 我的关注
     */
    public static JsonObjectRequest getAttentionList(String tag, JSONObject params, OnLoadFinishListener<JSONObject> onFinish) {
        // Posts a JSONObject body rather than a map to fetch the followed-hotels list.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/hotel/getMyFollowHotels", params, onFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 酒店关注
     */
    public static JsonObjectRequest hotelAttentions(boolean add, String tag, Map<String, String> hotelInfo, OnLoadFinishAdapter<JSONObject> onFinish) {
        // add true follows a hotel with POST to addAttention; add false unfollows with DELETE on
        // delAttention, whose URL holds {userId} and {hotelId}. The same hotelInfo map serves both
        // branches, so for a delete it must carry those two keys.
        int method = add ? Request.Method.POST : Request.Method.DELETE;
        JsonObjectRequest request = createRequest(method,
                add ? "http://app.hotel.example/hotelServer/usercenter/follow/addAttention"
                        : "http://app.hotel.example/hotelServer/usercenter/follow/delAttention/userId={userId}&hotelId={hotelId}",
                hotelInfo, onFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 加载最爱酒店列表
     */
    public static JsonObjectRequest loadAttentions(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onFinish) {
        // GET keyed by the {userId} placeholder, so params must contain userId.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/usercenter/myNewFollow/{userId}", params, onFinish);
        sendRequest(request, tag);
        return request;
    }

///////////////////////////////////end 我的关注///////////////////////////////////////////////////////////////

    /**
     * 搜索酒店
     */
    public static JsonObjectRequest searchHotelsCommon(String tag, JSONObject jsonObject, OnLoadFinishListener<JSONObject> onFinish) {
        // Search criteria travel as a JSONObject body posted to the search endpoint.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/hotel/searchHotelList", jsonObject, onFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 获取某个酒店的详情
     */
    public static JsonObjectRequest getHotelDetails(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Single-hotel detail by GET, with hotelId taken from params for the {hotelId}
        // placeholder.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/getHotelDetail/{hotelId}", params, onFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 获取酒店列表
     */
    public static Request getHotelListById(String tag, Map<String, String> params, OnLoadFinishListener<JSONObject> onLoadFinish) {
        // Unlike the methods above it, returns the value of the queue's add call rather than the
        // request variable.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/hotel/getHotels", params, onLoadFinish);
        return sendRequest(request, tag);
    }

    /**
     * 获取酒店的介绍
     */
    public static JsonObjectRequest getHotelDesc(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> finish) {
        // This URL writes the placeholder as hotelId={hotelId} inside the path, so params still
        // needs a hotelId key.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/hotel/hotelIntroduction/hotelId={hotelId}", params, finish);
        sendRequest(jsonObjectRequest, tag);
        return jsonObjectRequest;
    }

    /**
     * 获取城市列表
     */
    public static JsonObjectRequest getCityList(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onFinish) {
        // The city list is filtered by the {zimu} placeholder, so params must carry a zimu entry.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/home/getCityList/zimu={zimu}", params, onFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 获取评分
     */
    public static JsonObjectRequest getCommentScore(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onLoadFinish) {
        // Score lookup by GET keyed by hotelId from params.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/usercenter/score/getScore/{hotelId}", params, onLoadFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 修改密码
     */
    public static JsonObjectRequest changeUserPassword(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onLoadFinish) {
        // Password change by POST with the caller's params as the only input.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/sec/user/changePwd", params, onLoadFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 修改用户信息
     */
    public static Request changeUserInfo(String tag, Map<String, String> params, OnLoadFinishAdapter<JSONObject> onLoadFinish) {
        // Declared to return Request but returns the local request, not the value from
        // sendRequest.
        JsonObjectRequest request = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/sec/user/changeUserInfo", params, onLoadFinish);
        sendRequest(request, tag);
        return request;
    }

    /**
     * 发送验证码
     */
    public static Request sendVerifyCode(String tag, String account, String checkCode, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Builds the map here so its keys match the {phoneNumber} and {check} placeholders in the
        // URL below; renaming a key breaks that match.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", account);
        params.put("check", checkCode);
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/sec/user/checkRegistered/phoneNumber={phoneNumber}/check={check}", params, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 校验手机号
     *
     * @param account 要检测的手机号
     * @param code    验证的验证码
     * @param check   检测手机号是否已经注册
     */
    public static Request verifyCode(String tag, String account, String code, int check, OnLoadFinishAdapter<JSONObject> onFinish) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", account);
        params.put("activeCode", code);
        // Concatenating with an empty string turns the int into text, because the map holds only
        // strings; check 1 becomes "1".
        params.put("check", "" + check);
        // All three keys put above line up with the three path placeholders {phoneNumber},
        // {activeCode} and {check}.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/sec/user/verificationActiveCode/{phoneNumber}/{activeCode}/{check}", params, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 注册信息
     */
    public static Request register(String tag, Map<String, String> map, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Registration posts the caller's map as is; no keys are added here, unlike the two
        // verification calls above.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/sec/user/appRegister", map, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 找回密码
     */
    public static Request findPassword(String tag, Map<String, String> map, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Password reset by POST; the map is passed through unchanged by this method.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.POST, "http://app.hotel.example/hotelServer/sec/user/resetPassword", map, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 登录账号
     */
    public static Request login(String tag, Map<String, String> loginInfo, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Phone number and password are placed in the GET URL through placeholders, so loginInfo
        // must carry both keys.
        JsonObjectRequest jsonObjectRequest = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/sec/user/appLogin/phoneNumber={phoneNumber}&password={password}", loginInfo, onFinish);
        return sendRequest(jsonObjectRequest, tag);
    }

    /**
     * 通过token登录
     */
    public static Request loginByToken(String tag, Map<String, String> loginInfo, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Token login checks by GET keyed on {userId}, so loginInfo needs a userId entry.
        JsonObjectRequest request = createRequest(Request.Method.GET, "http://app.hotel.example/hotelServer/sec/user/existToken/{userId}", loginInfo, onFinish);
        return sendRequest(request,tag);
    }

    /**
     * 登出账号
     */
    public static Request logout(String tag, Map<String, String> logoutInfo, OnLoadFinishAdapter<JSONObject> onFinish) {
        // Logout is sent as DELETE with userId taken from logoutInfo for the placeholder.
        JsonObjectRequest request = createRequest(Request.Method.DELETE, "http://app.hotel.example/hotelServer/sec/user/loginOut/userId={userId}", logoutInfo, onFinish);
        return sendRequest(request, tag);
    }

    /**
     * 上传文件
     */
    public static Request uploadFile(File f, String tag, OnLoadFinishAdapter<JSONObject> onFinisher) {
        // Builds a multipart request directly instead of using createRequest, passing the same
        // listener object as both success and error listener. It is the only method here that
        // wraps its URL with toHost.
        SimpleMultiPartRequest request = new SimpleMultiPartRequest(Request.Method.POST, toHost("http://app.hotel.example/hotelServer/tools/fileUpload"), onFinisher, onFinisher);
        // Adds the file as the part named "file_name", using the File's toString(), which is its
        // path.
        request.addFile("file_name", f.toString());
        return sendRequest(request, tag);
    }

    /**
     * Single exit point for queuing: every public method ends here. It adds the request, together
     * with the caller's tag, to the queue from Volley.getReqQueue() and returns that add call's
     * result.
     */
    private static Request sendRequest(Request request, String tag) {
        return Volley.getReqQueue().add(request, tag);
    }

}
