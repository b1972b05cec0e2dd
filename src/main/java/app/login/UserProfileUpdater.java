/*
 * Changes the phone number or the editable profile fields of the signed-in user and keeps the
 * locally saved User in step. Each method subscribes on the io scheduler, receives on the main
 * thread and is disposed with the owner's lifecycle. On a 200 answer the user is saved through
 * UserSave and ProfileManager is marked as needing a refresh; the callback then gets the saved
 * User. Other codes go to error, and finish is called when the request ends.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import profile.ProfileManager;
import callback.IntegralCallback;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import autodispose2.AutoDispose;

/**
 * 用户信息修改工具
 */
public class UserProfileUpdater {

    public final Context context;
    public final IntegralCallback callback;
    public final LifecycleOwner owner;

    public UserProfileUpdater(Context context, LifecycleOwner owner, IntegralCallback callback) {
        this.context = context;
        this.callback = callback;
        this.owner = owner;
    }

    //修改手机号
    public void updatePhone(String newPhone, String code, String smsToken) {
        // The new phone and the SMS code are RSA-encrypted; the SMS token is sent unchanged.
        RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserApi.class).updatePhone(RSAUtil.encrypt(newPhone), RSAUtil.encrypt(code), smsToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {

                    @Override
                    public void onFinish() {
                        if (callback != null)
                            callback.finish();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        if (result.getCode() == 200) {
                            User userNew = (User) result.getData();
                            // The whole returned User replaces the saved one. updateUser, by
                            // contrast, merges only four fields.
                            UserSave.saveUser(context, userNew);
                            // Set only on a 200 answer, so a failed change leaves the profile
                            // unmarked.
                            ProfileManager.getInstance(context).setNeedsRefresh(true);
                            if (callback != null)
                                callback.onSuccess(userNew);
                        } else {
                            if (callback != null)
                                callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    //更新用户信息
    public void updateUser(User user) {
        // The User goes as the request body exactly as given; nothing is encrypted here, unlike in
        // updatePhone.
        RetrofitProvider.getInstance(context)
                .getRetrofit().create(UserApi.class).updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        if (result.getCode() == 200) {
                            User userNew = (User) result.getData();
                            // The answer is merged into the saved user instead of replacing it, so
                            // fields other than photo, autograph, name and sex keep their saved
                            // values. For example, the saved phone stays even if the answer holds
                            // none.
                            User userOld = UserSave.getUser(context);
                            userOld.setPhoto(userNew.getPhoto());
                            userOld.setAutograph(userNew.getAutograph());
                            userOld.setName(userNew.getName());
                            userOld.setSex(userNew.getSex());
                            UserSave.saveUser(context, userOld);
                            //标记需要刷新
                            ProfileManager.getInstance(context).setNeedsRefresh(true);
                            // The callback receives the merged saved user, not the raw answer.
                            if (callback != null)
                                callback.onSuccess(userOld);
                        } else {
                            if (callback != null)
                                callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
