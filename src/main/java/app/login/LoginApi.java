/*
 * Declares the Retrofit endpoints for sign-in, registration, logout, password reset, SMS codes and
 * server configuration. Each returns an RxJava Observable of a Result wrapper. Paths under
 * "authorization/" are reached through a Retrofit built on NetConfig's API URL, as LogoutRequest,
 * RegisterRequest and the auth password reset do. The other paths used in this package go through
 * the default Retrofit instance. Callers either pass the Observable to RequestHelper.subscribe, or
 * subscribe themselves on the io scheduler and observe on the main thread.
 */
package app.login;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.entity.CheckLoginParam;
import com.selveno.bdprofile.entity.JGLoginParam;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.entity.LoginType;
import com.selveno.bdprofile.entity.RegisterParam;
import com.selveno.bdprofile.entity.TempleteCode;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several operations appear twice, once under "authorization/" and once under "background/":
 * register, login, logout and password reset. LogoutRequest picks between the two logout calls by
 * NetConfig's retry count, which ServerConfigLoader sets from the server's identifier. Query
 * values such as phone, code and password are sent exactly as the caller passes them. Any RSA
 * encryption therefore happens before the call, as it does in PasswordResetRequest,
 * PasswordUpdateRequest and UserProfileUpdater.
 */
public interface LoginApi {

    //获取登录类型
    @GET("background/api/feign/getVersionIdentifier")
    Observable<Result<LoginType>> getLoginType();


    //用户注册
    @POST("authorization/register")
    Observable<Result<User>> registerUser(@Body RegisterParam registerParam);

    //登录 通过鉴权服务器
    @POST("authorization/login")
    Observable<Result<Object>> loginAuth(@Body LoginParam loginParam);

    //登出 通过鉴权服务器
    @POST("authorization/logout")
    Observable<Result> logout();


    //登出 通过后台服务器
    @DELETE("background/api/entrance/logout")
    Observable<Result> logoutBackground();

    /**
     * 极光登录
     */
    @POST("background/api/entrance/jiGuangLogin")
    Observable<Result<User>> loginJiGuang(@Body JGLoginParam loginParam);


    //获取版本号
    @GET("sms/api/short/version")
    Observable<Result<Integer>> getVersion();

    //获取短信模板
    @GET("sms/api/short/getSms")
    Observable<Result<TempleteCode>> getSmsTemplate(@Query("templateType") int templateType);

    //发送短信
    @GET("sms/api/short/getToken")
    Observable<Result<String>> getSmsToken(@Query("phone") String phone, @Query("templateCode") String templateCode, @Query("type") int type);


    //登录
    @POST("background/api/entrance/login")
    Observable<Result<Object>> login(@Query("userName") String userName,
                              @Query("password") String password,
                              @Query("loginType") String loginType,
                              @Query("smsToken") String smsToken,
                              @Query("distinguish") String distinguish,
                              @Query("equipment") String equipment,
                              @Query("manufacturer") String manufacturer);


    //忘记密码（鉴权服务器）
    @POST("authorization/forget")
    Observable<Result> resetPasswordAuth(@Query("newPassword") String newPassword,
                                   @Query("phone") String phone,
                                   @Query("code") String code,
                                   @Query("smsToken") String smsToken);

    //验证短信验证码是否有效
    @POST("sms/api/short/validates")
    Observable<Result> validateSms(@Query("phone") String phone,
                             @Query("token") String smsToken,
                             @Query("code") String code);

    //忘记密码（后台服务器）
    @POST("background/api/entrance/forget")
    Observable<Result> resetPassword(@Query("newPassword") String newPassword,
                                   @Query("phone") String phone,
                                   @Query("code") String code,
                                   @Query("smsToken") String smsToken);

    //是否已登录认证
    @POST("background/api/user/app/isLogin")
    Observable<Result<User>> isLoggedIn();

    /**
     * 微信登录
     */
    @POST("background/api/entrance/wechatno")
    Observable<Result<Object>> loginWechat(@Body WXUser wxUser);

    //获取登录设备
    @POST("netty/message/open/getDevice")
    Observable<Result<CheckLogin>> getDevice(@Body CheckLoginParam param);

    //注册
    @POST("background/api/entrance/register")
    Observable<Result<User>> registerPhone(
            @Query("phone") String phone,
            @Query("code") String code,
            @Query("type") String type,
            @Query("smsToken") String smsToken,
            @Query("distinguish") String distinguish,
            @Query("equipment") String equipment,
            @Query("manufacturer") String manufacturer,
            @Query("pass") String pass);
}
