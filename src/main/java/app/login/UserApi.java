/*
 * Declares the Retrofit endpoints for the new-theme count and for the signed-in user's profile:
 * password and phone changes, profile update and lookup by id. Each returns an Observable of a
 * typed Result.
 */
package app.login;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CountItem;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * updatePassword and updatePhone receive the new value and the SMS code already RSA-encrypted, and
 * the token in plain form, as PasswordUpdateRequest and UserProfileUpdater send them. getUserById
 * receives an encrypted id from UserInfoRequest.
 */
public interface UserApi {

    //获取新主题数量
    @GET("circle/api/theme/getNewNum")
    Observable<Result<CountItem>> getNewNum(@Query("userId") String userId, @Query("anchorId") String anchorId);


    //修改密码
    @PUT("background/api/user/updatePassword")
    Observable<Result<User>> updatePassword(@Query("newPassword") String newPassword,
                                      @Query("code") String code,
                                      @Query("smsToken") String smsToken);

    //修改手机号
    @PUT("background/api/user/updatePhone")
    Observable<Result<User>> updatePhone(@Query("phone") String phone,
                                   @Query("code") String code,
                                   @Query("smsToken") String smsToken);


    //更新用户信息
    @PUT("background/api/user/updateMy")
    Observable<Result<User>> updateUser(@Body User user);

    //根据ID获取用户信息
    @GET("background/api/feign/one")
    Observable<Result<User>> getUserById(@Query("userId") String userId);
}
