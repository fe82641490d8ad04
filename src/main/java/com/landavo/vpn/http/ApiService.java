/*
 * Declares the backend's endpoints as a Retrofit interface. Relative paths without a leading slash
 * resolve against ApiClient's current base URL. Each method returns an RxJava Observable of
 * BaseBean wrapping the payload type, which DefaultObserver unwraps and checks for success. Most
 * methods take a caller-computed signature for the X-Sig header. GET methods send their parameters
 * as a query map, and POST methods send a RequestBody that the caller builds with its own media
 * type.
 */
package com.landavo.vpn.http;

import com.landavo.vpn.base.BaseBean;
import com.landavo.vpn.bean.BannerBean;
import com.landavo.vpn.bean.CardBean;
import com.landavo.vpn.bean.CodeBean;
import com.landavo.vpn.bean.FeedBackBean;
import com.landavo.vpn.bean.IncomingTypeBean;
import com.landavo.vpn.bean.LoginUserInfo;
import com.landavo.vpn.bean.MyLowerBean;
import com.landavo.vpn.bean.OrderStatusBean;
import com.landavo.vpn.bean.PayRecordBean;
import com.landavo.vpn.bean.PayReturnBean;
import com.landavo.vpn.bean.QCCodeBean;
import com.landavo.vpn.bean.SelectNodeBean;
import com.landavo.vpn.bean.ServiceCenterBean;
import com.landavo.vpn.bean.UpdateBean;
import com.landavo.vpn.bean.VpnStartBean;
import com.landavo.vpn.bean.WithDrawTaskBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Payloads are typed per endpoint: lists for history and catalogue calls, and strings where only a
 * message comes back. stopVpn uses Object, so Gson gives whatever JSON shape arrives, such as a
 * map, a list or a primitive.
 */
public interface ApiService {
    //http请求部分
    //登录
    @POST("postLogin.do")
    Observable<BaseBean<LoginUserInfo>> login(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //退出登录
    @GET("logout.do")
    Observable<BaseBean<String>> logout(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    /**
     * One of two calls with no X-Sig header, so the request body carries everything the server
     * receives.
     */
    @POST("authenticate.do")
    Observable<BaseBean<String>> authenticate(@Body RequestBody requestBody);

    //充值支付
    @GET("rechargePay.do")
    Observable<BaseBean<PayReturnBean>> rechargePay(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    /**
     * The only method with static headers. Retrofit lets this Content-Type override the media type
     * of the RequestBody passed in, so the body is always sent as JSON.
     */
    @POST("postRegister.do")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<BaseBean<String>> register(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    /**
     * Unlike the other password calls, this one returns a CodeBean payload rather than a plain
     * string.
     */
    @POST("passwordGetback.do")
    Observable<BaseBean<CodeBean>> getBackPassword(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    /**
     * Signed POST whose payload is only a string, so callers check success on the wrapper.
     */
    @POST("postPasswordModify.do")
    Observable<BaseBean<String>> modifyPassword(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    /**
     * Like authenticate, this sends no X-Sig header, only the body.
     */
    @POST("checkauth.do")
    Observable<BaseBean<String>> checkAuth(@Body RequestBody requestBody);

    //账户信息
    @GET("getAccountInfo.do")
    Observable<BaseBean<LoginUserInfo>> getAccountInfo(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    /**
     * Returns LoginUserInfo, the same payload type as login and getAccountInfo.
     */
    @POST("passwordcheck.do")
    Observable<BaseBean<LoginUserInfo>> checkPassword(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    /**
     * Also yields a LoginUserInfo payload from a signed POST body.
     */
    @POST("postCheck.do")
    Observable<BaseBean<LoginUserInfo>> postCheck(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //检测版本升级
    @GET("checkversion.do")
    Observable<BaseBean<UpdateBean>> checkVersion(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //查询充值记录
    @GET("chargeHistory.do")
    Observable<BaseBean<List<PayRecordBean>>> getChargeHistory(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //下级查询
    @GET("subordinate.do")
    Observable<BaseBean<List<MyLowerBean>>> getSubordinates(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //教师绑定学生
    @GET("bindteacherpupil.do")
    Observable<BaseBean<String>> bindTeacherPupil(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //提现
    @POST("withdraw.do")
    Observable<BaseBean<String>> withdraw(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //通用二维码
    @GET("QRCode.do")
    Observable<BaseBean<QCCodeBean>> getQRCode(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //新增账户
    @POST("addwithdrawaddcount.do")
    Observable<BaseBean<String>> addWithdrawAccount(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //删除账户
    @GET("delrawaddcount.do")
    Observable<BaseBean<String>> deleteWithdrawAccount(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //修改账户
    @POST("modwithdrawaddcount.do")
    Observable<BaseBean<String>> modifyWithdrawAccount(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //账户查询
    @GET("withdrawaddcountlist.do")
    Observable<BaseBean<List<CardBean>>> getWithdrawAccountList(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //提交反馈
    @POST("addfeedback.do")
    Observable<BaseBean<String>> addFeedback(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //提现任务列表
    @GET("getwithdrawtasklist.do")
    Observable<BaseBean<List<WithDrawTaskBean>>> getWithdrawTaskList(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);


    //更新反馈
    @POST("updatefeedback.do")
    Observable<BaseBean<String>> updateFeedback(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //删除提现记录
    @GET("delwithdraw.do")
    Observable<BaseBean<String>> deleteWithdraw(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    /**
     * Signed POST with a string payload. Its result reaches callers only through the BaseBean
     * success flag and reason.
     */
    @POST("soAllowCodeLogin.do")
    Observable<BaseBean<String>> allowCodeLogin(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //提现历史列表
    @GET("getwithdrawhistorylist.do")
    Observable<BaseBean<List<IncomingTypeBean>>> getWithdrawHistory(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //退单
    @POST("refundOrder.do")
    Observable<BaseBean<String>> refundOrder(@Header("X-Sig") String xSig, @Body RequestBody requestBody);

    //节点列表
    @GET("getCouriersList.do")
    Observable<BaseBean<List<SelectNodeBean>>> getCouriersList(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //开启vpn
    @GET("vpnstart.do")
    Observable<BaseBean<VpnStartBean>> startVpn(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //关闭vpn
    @GET("vpnstop.do")
    Observable<BaseBean<Object>> stopVpn(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //反馈信息
    @GET("getfeedbacklist.do")
    Observable<BaseBean<List<FeedBackBean>>> getFeedbackList(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //获取一个banner图列表
    @GET("getbannerlist.do")
    Observable<BaseBean<List<BannerBean>>> getBannerList(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //客服中心
    @GET("getKefuList.do")
    Observable<BaseBean<List<ServiceCenterBean>>> getServiceCenterList(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //查询订单
    @GET("queryOrder.do")
    Observable<BaseBean<OrderStatusBean>> queryOrder(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

    //验证谷歌账户
    @GET("googleAccVerify.do")
    Observable<BaseBean<LoginUserInfo>> verifyGoogleAccount(@Header("X-Sig") String xSig, @QueryMap Map<String, String> map);

}
