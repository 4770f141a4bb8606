/*
 * Wraps each backend call of the app in a static method that builds one asynchronous OkGo request
 * and hands the reply to an HttpDataCallBack. Each method attaches the caller's tag and
 * HttpHeaders and adds its inputs in one of three ways: as params, as a caller-built RequestBody,
 * or as text concatenated onto the URL. It then calls execute, which returns at once, so results
 * and errors reach the caller only through the callback. No state is kept between calls, so the
 * caller must pass shared data such as headers every time. Most requests go to one fixed server
 * base; the two WeChat OAuth methods and getAppIP go to outside hosts.
 */
package com.company.community.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import okhttp3.RequestBody;

/**
 * Has no fields, and each method's only effect is to enqueue a request. Calling a method twice
 * sends two independent requests, and nothing here caches, merges or retries them.
 */
public class HttpUtils {

    /**
     * The appId sent here is a fixed constant, not a parameter, so unlike noticeList or userPage
     * this call cannot vary the app identity. The tag is stored on the request so the caller can
     * later cancel, through OkGo, every request carrying that tag.
     */
    public static void getAccessKey(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        // For a GET, OkGo appends each params entry to the query string, so the server receives
        // appId as a query parameter rather than in a body.
        OkGo.get("http://203.0.113.10:8088/app/sign/accessKey")
                .tag(tag)
                .headers(headers)
                .params("appId", "YOUR_APP_ID")
                .execute(httpDataCallBack);
    }

    /**
     * No RequestBody is set on this POST, so OkGo encodes userId as a form field in the body
     * instead of the query string. The signature arrives only inside the callback.
     */
    public static void imUserSig(String tag, HttpHeaders headers, String userId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/im/userSig").tag(tag)
                .headers(headers)
                .params("userId", userId)
                .execute(httpDataCallBack);
    }

    /**
     * Sends the same fixed appId as getAccessKey, plus the caller's cityName as a second query
     * parameter.
     */
    public static void getCity(String tag, HttpHeaders headers, String cityName, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/city")
                .tag(tag)
                .headers(headers)
                .params("appId", "YOUR_APP_ID")
                .params("cityName", cityName)
                .execute(httpDataCallBack);
    }

    /**
     * The page size is fixed at 10 inside the URL text and only pageNum varies, so pageNum 3 gives
     * pageSize=10&pageNum=3. Any filters travel in the caller-built body.
     */
    public static void getGoodsListUnLogin(String tag, HttpHeaders headers, RequestBody body, int pageNum, HttpDataCallBack httpDataCallBack) {

        // Paging in the query string and the uploaded body travel separately, so OkGo sends the
        // body exactly as the caller built it.
        OkGo.post("http://203.0.113.10:8088/app/sign/goods/list?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Same paging rule as getGoodsListUnLogin but on the goods path outside /app/sign. The caller
     * chooses which of the pair to call; this class makes no choice between them.
     */
    public static void getGoodsList(String tag, HttpHeaders headers, RequestBody body, int pageNum, HttpDataCallBack httpDataCallBack) {

        OkGo.post("http://203.0.113.10:8088/app/goods/goods/list?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * userInfo and putUserInfo share one path. Only the HTTP method, GET here and PUT there,
     * selects read or update.
     */
    public static void userInfo(String tag, HttpHeaders headers, String userId, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/userInfo")
                .tag(tag)
                .headers(headers)
                .params("userId", userId)
                .execute(httpDataCallBack);
    }

    /**
     * Sends a PUT whose whole payload is the caller's RequestBody. No params are added, so every
     * field to update must already be in that body.
     */
    public static void putUserInfo(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.put("http://203.0.113.10:8088/app/user/userInfo")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * type is appended to the query string as raw text without URL encoding, so the caller must
     * pass a value with no characters such as & or spaces. The file content itself must already be
     * in the body.
     */
    public static void upload(String tag, HttpHeaders headers, RequestBody body, String type, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/system/file/upload?type=" + type)
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Sends the goods id as a query parameter on the /app/sign path; getGoodsDetails sends the
     * same parameter on the goods path.
     */
    public static void getGoodsDetailsUnLogin(String tag, HttpHeaders headers, String id, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/goods/info")
                .tag(tag)
                .headers(headers)
                .params("id", id)
                .execute(httpDataCallBack);
    }

    public static void getGoodsDetails(String tag, HttpHeaders headers, String id, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/goods/goods/info")
                .tag(tag)
                .headers(headers)
                .params("id", id)
                .execute(httpDataCallBack);
    }

    /**
     * pageNum is a String here. Java string concatenation turns a null into the text "null" in the
     * URL, so callers should pass a numeric string such as "1".
     */
    public static void hotDynamic(String tag, HttpHeaders headers, RequestBody body, String pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/sign/hot/dynamic?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Same paging pattern as hotDynamic: size 10 in the URL, a String pageNum, and filters in the
     * body, but on the /app/dynamic path.
     */
    public static void dynamicPage(String tag, HttpHeaders headers, RequestBody body, String pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/dynamic/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Sends no paging or filter values, only tag and headers, so the result depends only on the
     * path and on what the headers carry.
     */
    public static void oldPage(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/old/page")
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void servicesPage(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/life/services/page")
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void leasePage(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/house/lease/page")
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void recommendPage(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/recommend/page")
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * Combines two styles: paging is concatenated into the URL, and userId goes through params.
     * OkGo sees the URL already has a query and appends with &, giving
     * pageSize=10&pageNum=1&userId=... for pageNum 1.
     */
    public static void myDynamicPage(String tag, HttpHeaders headers, int pageNum, String userId, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/dynamic/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .params("userId", userId)
                .execute(httpDataCallBack);
    }

    /**
     * goodsOld, lifeServices and houseLease share one pattern: a POST under /app/goods whose only
     * payload is the caller's body.
     */
    public static void goodsOld(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/old")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    public static void lifeServices(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/life/services")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    public static void houseLease(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/house/lease")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * This method and the four favorites lists below it each fix page size 10 in the URL and take
     * an int pageNum. An int cannot be null, so the query always holds a number, including zero or
     * negatives if the caller passes them.
     */
    public static void oldGoodsPage(String tag, HttpHeaders headers, int pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/old/goods/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void lifeServicesPage(String tag, HttpHeaders headers, int pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/life/services/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void houseLeasePage(String tag, HttpHeaders headers, int pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/house/lease/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void collectDynamicPage(String tag, HttpHeaders headers, int pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/dynamic/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void goodsPage(String tag, HttpHeaders headers, int pageNum, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/goods/page?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * The record id goes as a query parameter. This method uses the /app/dynamic path, while
     * dynamicInfo uses /app/sign.
     */
    public static void homeDynamicInfo(String tag, HttpHeaders headers, String id, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/dynamic/dynamic/info")
                .tag(tag)
                .headers(headers)
                .params("id", id)
                .execute(httpDataCallBack);
    }

    /**
     * Unlike getAccessKey, appId here is supplied by the caller and added after the paging already
     * in the URL.
     */
    public static void noticeList(String tag, HttpHeaders headers, int pageNum, String appId, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/dynamic/notice/list?pageSize=10&pageNum=" + pageNum)
                .tag(tag)
                .headers(headers)
                .params("appId", appId)
                .execute(httpDataCallBack);
    }

    /**
     * pageNum arrives as an int and pageSize as a String, but both go through params, so the
     * server sees plain text, for example pageNum=2&pageSize=20.
     */
    public static void myVideo(String tag, HttpHeaders headers, String userId, int pageNum, String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/video/page")
                .tag(tag)
                .headers(headers)
                .params("userId", userId)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(httpDataCallBack);
    }

    /**
     * follow and followCancel send the same userId form field to two paths. The caller must pick
     * which one to send, since neither call checks or flips the current state.
     */
    public static void follow(String tag, HttpHeaders headers, String userId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/follow")
                .tag(tag)
                .headers(headers)
                .params("userId", userId)
                .execute(httpDataCallBack);
    }

    public static void followCancel(String tag, HttpHeaders headers, String userId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/follow/cancel")
                .tag(tag)
                .headers(headers)
                .params("userId", userId)
                .execute(httpDataCallBack);
    }

    /**
     * The favorite is described entirely by the body. Undoing it through favoriteCancel instead
     * needs targetId and targetUserId as separate form fields.
     */
    public static void favorite(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/favorite")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Both ids are sent as form fields on a body-less POST. If either one is missing from the
     * request, the server cannot match the favorite to remove.
     */
    public static void favoriteCancel(String tag, HttpHeaders headers, String targetId, String targetUserId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/favorite/cancel")
                .tag(tag)
                .headers(headers)
                .params("targetId", targetId)
                .params("targetUserId", targetUserId)
                .execute(httpDataCallBack);
    }

    /**
     * active and browse both post only the caller's body under /app/sign and differ only in path.
     */
    public static void active(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/sign/active")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    public static void browse(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/sign/browse")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Posts whatever the caller puts in the body. This class stores no token and does not replay
     * earlier requests, so the caller must put any new credentials into the headers of later
     * calls.
     */
    public static void refreshToken(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/sign/refreshToken")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * login and logout sit at the server root rather than under /app. Anything the caller needs
     * from the reply must be read in the callback.
     */
    public static void login(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/login")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * The phone number is sent as a form field on a body-less POST.
     */
    public static void send(String tag, HttpHeaders headers, String phone, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/sign/send/msg")
                .tag(tag)
                .headers(headers)
                .params("phone", phone)
                .execute(httpDataCallBack);
    }

    /**
     * Exchanges an OAuth authorization code for a WeChat access token, with grant_type fixed to
     * authorization_code. appid and secret come from the caller and are sent as query parameters
     * of this GET.
     */
    public static void wxAccessToken(String tag, HttpHeaders headers, String appid, String secret, String code, HttpDataCallBack httpDataCallBack) {
        OkGo.get("https://api.weixin.qq.com/sns/oauth2/access_token")
                .tag(tag)
                .headers(headers)
                .params("appid", appid)
                .params("secret", secret)
                .params("code", code)
                .params("grant_type", "authorization_code")
                .execute(httpDataCallBack);
    }


    /**
     * Needs the access token and openid that the wxAccessToken reply provides, so it can run only
     * after that callback has delivered them.
     */
    public static void wxUserInfo(String tag, HttpHeaders headers, String accessToken, String openId, HttpDataCallBack httpDataCallBack) {
        OkGo.get("https://api.weixin.qq.com/sns/userinfo")
                .tag(tag)
                .headers(headers)
                .params("access_token", accessToken)
                .params("openid", openId)
                .execute(httpDataCallBack);
    }

    /**
     * Coordinates are taken as Strings and sent unchanged, while the int pageNum is turned into
     * text by params. A null name or coordinate depends on how OkGo handles it.
     */
    public static void school(String tag, HttpHeaders headers, String latitude, String longitude, String name, int pageNum, String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/school/page")
                .tag(tag)
                .headers(headers)
                .params("latitude",latitude)
                .params("longitude",longitude)
                .params("name", name)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(httpDataCallBack);
    }

    /**
     * Despite the name, this sends a POST, not a PUT, with the caller's body to the video path.
     */
    public static void putVideo(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/video")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Every value arrives as a String and is added as a query parameter. The order of the params
     * calls only changes their order in the query, not which values are sent.
     */
    public static void getRecommendVideo(String tag, HttpHeaders headers, String appId, String userId, String content, String latitude, String longitude, String pageNum, String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/recommend/video")
                .tag(tag)
                .headers(headers)
                .params("appId", appId)
                .params("longitude",longitude)
                .params("latitude", latitude)
                .params("userId",userId)
                .params("content",content)
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(httpDataCallBack);
    }

    /**
     * Takes the same location, content and paging values as getRecommendVideo but no appId or
     * userId, and uses a path outside /app/sign.
     */
    public static void getFollowVideo(String tag, HttpHeaders headers, String latitude, String longitude, String content, String pageNum, String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/video/follow/video")
                .tag(tag)
                .headers(headers)
                .params("longitude", longitude)
                .params("latitude",latitude)
                .params("content",content)
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(httpDataCallBack);
    }

    /**
     * star and starCancel follow the same shape as favorite and favoriteCancel: the body describes
     * what is added, and two ids remove it.
     */
    public static void star(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/star")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    public static void starCancel(String tag, HttpHeaders headers, String targetId, String targetUserId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/star/cancel")
                .tag(tag)
                .headers(headers)
                .params("targetId", targetId)
                .params("targetUserId", targetUserId)
                .execute(httpDataCallBack);
    }

    /**
     * Sends no parameters at all, so only the headers can tell the server whose follow list to
     * return.
     */
    public static void followPage(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/follow/page")
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * name is the only filter. No paging values are sent, so the server's defaults decide the
     * page.
     */
    public static void fansPage(String tag, HttpHeaders headers, String name, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/fans/page")
                .tag(tag)
                .headers(headers)
                .params("name", name)
                .execute(httpDataCallBack);
    }

    /**
     * Paging comes through params as Strings, not concatenated into the URL as collectDynamicPage
     * does.
     */
    public static void favoriteVideo(String tag, HttpHeaders headers, String content, String pageNum, String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/video/page")
                .tag(tag)
                .headers(headers)
                .params("content", content)
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(httpDataCallBack);
    }

    /**
     * Sends content, coordinates, schoolCode and paging, all as query parameters, to the same path
     * that collectDynamicPage uses.
     */
    public static void favoriteDynamic(String tag, HttpHeaders headers, String content, String latitude, String longitude, String schoolCode, String pageNum, String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/favorite/dynamic/page")
                .tag(tag)
                .headers(headers)
                .params("content", content)
                .params("latitude",latitude)
                .params("longitude",longitude)
                .params("schoolCode",schoolCode)
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(httpDataCallBack);
    }

    //我的-推荐
    public static void myRecommendPage(String tag, HttpHeaders headers, String content, String schoolCode, HttpDataCallBack httpDataCallBack) {
        // Uses the same path as recommendPage but adds content and schoolCode as query parameters.
        OkGo.get("http://203.0.113.10:8088/app/user/recommend/page")
                .tag(tag)
                .headers(headers)
                .params("content", content)
                .params("schoolCode", schoolCode)
                .execute(httpDataCallBack);
    }

    /**
     * goodsId is concatenated into the path itself, so it must contain no / or ? characters. The
     * request carries no body or params.
     */
    public static void goodsSold(String tag, HttpHeaders headers, String goodsId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/sold/" + goodsId)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * Same shape as goodsSold: a body-less POST with goodsId in the path, differing only in the
     * path segment.
     */
    public static void goodSoldUp(String tag, HttpHeaders headers, String goodsId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/soldUp/" + goodsId)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * All five values are String query parameters. parentId is sent on every call, so the caller
     * decides what value marks a top-level query.
     */
    public static void commentPage(String tag, HttpHeaders headers, String targetId,String type,String parentId,String pageNum,String pageSize,HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/comment/page")
                .tag(tag)
                .headers(headers)
                .params("targetId", targetId)
                .params("type",type)
                .params("parentId",parentId)
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(httpDataCallBack);
    }

    /**
     * Asks only for a total for targetId, with no paging or type filter.
     */
    public static void commentTotal(String tag, HttpHeaders headers, String targetId, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/comment/total")
                .tag(tag)
                .headers(headers)
                .params("targetId", targetId)
                .execute(httpDataCallBack);
    }

    /**
     * Posts a new comment whose fields all live in the caller's body.
     */
    public static void commentSend(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/comment")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Lists users linked to targetId, filtered by name and paged by the String pageNum and
     * pageSize.
     */
    public static void starPage(String tag, HttpHeaders headers, String name,String targetId,String pageNum,String pageSize, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/target/star/user/page")
                .tag(tag)
                .headers(headers)
                .params("name", name)
                .params("targetId", targetId)
                .params("pageNum",pageNum)
                .params("pageSize",pageSize)
                .execute(httpDataCallBack);
    }
    
    /**
     * Despite the method name, this requests the hot carousel-figure path, keyed only by appId.
     */
    public static void dynamicNotice(String tag, HttpHeaders headers, String appId,HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/hot/carousel/figure")
                .tag(tag)
                .headers(headers)
                .params("appId", appId)
                .execute(httpDataCallBack);
    }

    /**
     * dynamic and updateDynamic both post the caller's body and differ only in path, so the body
     * alone must carry whatever identifies the record being edited.
     */
    public static void dynamic(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/dynamic")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    public static void updateDynamic(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/dynamic/edit")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * recommend and goodsEdit post only the caller's body under /app/goods.
     */
    public static void recommend(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/recommend")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Selects carousel items by communityCode rather than appId.
     */
    public static void carouselFigure(String tag, HttpHeaders headers, String communityCode, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/community/carousel/figure")
                .tag(tag)
                .headers(headers)
                .params("communityCode", communityCode)
                .execute(httpDataCallBack);
    }

    public static void goodsEdit(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/edit")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Sends name and appId as query parameters on the /app/sign path.
     */
    public static void userPage(String tag, HttpHeaders headers, String name,String appId, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/user/page")
                .tag(tag)
                .headers(headers)
                .params("name",name)
                .params("appId",appId)
                .execute(httpDataCallBack);
    }

    /**
     * privacy, userPrivacy and userServe send the same single appId parameter to three paths under
     * /app/sign.
     */
    public static void privacy(String tag, HttpHeaders headers, String appId,HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/set/privacy")
                .tag(tag)
                .headers(headers)
                .params("appId",appId)
                .execute(httpDataCallBack);
    }

    public static void userPrivacy(String tag, HttpHeaders headers, String appId,HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/get/privacy")
                .tag(tag)
                .headers(headers)
                .params("appId",appId)
                .execute(httpDataCallBack);
    }

    public static void userServe(String tag, HttpHeaders headers, String appId,HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/get/service")
                .tag(tag)
                .headers(headers)
                .params("appId",appId)
                .execute(httpDataCallBack);
    }

    /**
     * type is fixed to android, so only version changes between calls.
     */
    public static void upgrade(String tag, HttpHeaders headers, String version,HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/upgrade")
                .tag(tag)
                .headers(headers)
                .params("version",version)
                .params("type","android")
                .execute(httpDataCallBack);
    }

    /**
     * Posts a report whose details are all in the caller's body.
     */
    public static void accusation(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/accusation")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * Like login, this sits at the server root. Any local session data must be cleared by the
     * caller, because this class holds none.
     */
    public static void logout(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/logout")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }

    /**
     * removeDynamic and removeGoods send a body-less POST with the id in the path, while
     * removeVideo sends a DELETE. Each id is concatenated raw into the path.
     */
    public static void removeDynamic(String tag, HttpHeaders headers, String dynamicId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/dynamic/" + dynamicId)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void removeVideo(String tag, HttpHeaders headers, String videoId, HttpDataCallBack httpDataCallBack) {
        OkGo.delete("http://203.0.113.10:8088/app/video/" + videoId)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    public static void removeGoods(String tag, HttpHeaders headers, String goodsId, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/goods/" + goodsId)
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * Looks a user up by username as a query parameter, not by userId.
     */
    public static void userInfoByUsername(String tag, HttpHeaders headers, String username, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/user/userInfo/username")
                .tag(tag)
                .headers(headers)
                .params("username",username)
                .execute(httpDataCallBack);
    }

    /**
     * Posts share details taken entirely from the caller's body.
     */
    public static void userShare(String tag, HttpHeaders headers, RequestBody body, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://203.0.113.10:8088/app/user/share")
                .tag(tag)
                .headers(headers)
                .upRequestBody(body)
                .execute(httpDataCallBack);
    }


    /**
     * Sends a POST with no params or body to an outside host, not the app server. The caller's
     * headers are still attached.
     */
    public static void getAppIP(String tag, HttpHeaders headers, HttpDataCallBack httpDataCallBack) {
        OkGo.post("http://ip-api.com/json")
                .tag(tag)
                .headers(headers)
                .execute(httpDataCallBack);
    }

    /**
     * videoInfo, goodsInfo and dynamicInfo each send one id query parameter to an info path under
     * /app/sign.
     */
    public static void videoInfo(String tag, HttpHeaders headers, String id, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/video/info")
                .tag(tag)
                .headers(headers)
                .params("id",id)
                .execute(httpDataCallBack);
    }

    public static void goodsInfo(String tag, HttpHeaders headers, String id, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/goods/info")
                .tag(tag)
                .headers(headers)
                .params("id",id)
                .execute(httpDataCallBack);
    }

    public static void dynamicInfo(String tag, HttpHeaders headers, String id, HttpDataCallBack httpDataCallBack) {
        OkGo.get("http://203.0.113.10:8088/app/sign/dynamic/info")
                .tag(tag)
                .headers(headers)
                .params("id",id)
                .execute(httpDataCallBack);
    }
}
