/*
 * Keeps the process-wide login state and plugs account behaviour into shared registries. init()
 * resets needsRefresh and installs three hooks: a UserCommendView factory and follow-status binder
 * in ElementRegistry, a NavigatorListener on AppNavigator that picks login pages from loginType
 * and smsLoginEnabled, and an AuthListener on NetConfig that wipes the session when a request is
 * rejected. checkLoginStatus asks the server about the id held in NetConfig's secret. A device
 * mismatch leads to clearUserData plus a kick-out dialog; any other result runs loadUserInfo and
 * then syncAccountIfLoggedIn. clearUserData is the teardown shared by the auth listener and the
 * device check.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdprofile.activity.LoginActivity2;
import com.selveno.bdprofile.activity.LoginPwdActivity;
import com.selveno.bdprofile.activity.UserPasswordEditActivity;
import com.selveno.bdprofile.activity.UserPhoneEditActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.bdprofile.entity.CheckLogin;
import com.selveno.bdprofile.view.UserCommendView;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import device.DeviceIdUtil;

import registry.ElementRegistry;

import event.UserInfoEvent;

import d2.FollowEvent;

import org.greenrobot.eventbus.EventBus;

import app.login.CheckLoginPresenter;
import app.login.LoginWebSocket;
import app.login.LogoutRequest;
import app.login.UserInfoRequest;

import app.navigation.AppNavigator;

import app.network.NetConfig;

import session.AccountSyncStore;
import a2.ActivityTracker;

import app.startup.PrivacyPrefs;

import toast.ToastUtil;

/**
 * 登录与账号管理器
 * 负责：
 * - 登录状态校验
 * - 用户信息加载
 * - 退出登录与本地数据清理
 * - 登录路由注入（Navigator）
 * - 账号相关 UI 注册（view/binder）
 */
public class AccountManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object; being public, it can also be read or assigned
     * without going through getInstance.
     */
    public static volatile AccountManager instance;

    /**
     * 登录状态校验任务
     */
    public CheckLoginPresenter loginCheckTask;

    /**
     * 用户信息请求任务
     */
    public UserInfoRequest userInfoTask;

    /**
     * 登录类型模式
     * 1: 打开 LoginActivity2
     * 其他: 打开密码登录页
     */
    public int loginType = 0;

    /**
     * 是否允许短信验证码登录
     */
    public boolean smsLoginEnabled = true;

    /**
     * 刷新标记，init 时重置
     */
    public boolean needsRefresh = false;

    /**
     * The navigator listener reads loginType and smsLoginEnabled through these two accessors each
     * time it is called, so a setLoginType made after init still changes which page opens next.
     */
    public static boolean readSmsLoginFlag(AccountManager manager) {
        return manager.smsLoginEnabled;
    }

    public static int readLoginType(AccountManager manager) {
        return manager.loginType;
    }

    /**
     * 获取 AccountManager 单例实例（双重检查锁定懒加载）
     *
     * @return 当前进程中的 AccountManager 实例
     */
    public static AccountManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * The login session that pages ask whether someone is signed in, with which token and id.
     */
    public static a2.AccountManager getInstance(Context context) {
        // Returns the separate a2.AccountManager type, not this class, so this overload and the
        // no-argument getInstance hand back different objects.
        return a2.AccountManager.getInstance(context);
    }

    public void preInit(Context context) {
    }

    /**
     * 登录状态是否需要在应用启动时静默校验
     *
     * @return 始终为 false
     */
    public boolean shouldLoginOnStart(Context context) {
        return false;
    }

    /**
 *
 * 登录态静默校验（异步）
 *
 * @param context 任意可用的 Context
 *
 * 功能说明：
 * 1. 调用 CheckLoginPresenter 向服务端校验当前用户
 * 2. 服务端返回是否已登录、userId、设备信息
 *
 * 注意：
 * 该方法是异步调用，只负责发起请求，结果在回调中处理
 */
    public void checkLoginStatus(Context context) {
        // The presenter and its callback are built on the first call only, so the Context captured
        // here is the one the callback uses for every later check, even when a later call passes a
        // different Context.
        if (loginCheckTask == null) {
            loginCheckTask = new CheckLoginPresenter(
                    context,
                    null,
                    new IntegralCallback() {
                        @Override
                        public void error(int code, String message) {
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // 成功拿到校验结果，进入业务判断
                            handleLogin((CheckLogin) data);
                        }

                        /**
                         *
                         * 处理校验登录后的业务逻辑
                         *
                         * @param data 服务端返回的登录校验信息
                         *
                         * 功能说明：
                         * 1. 检查服务端返回的 userId 是否与本地一致
                         * 2. 一致时比较设备信息，不一致则清理本地用户数据并通知当前页面
                         * 3. 否则刷新本地用户信息和账号同步状态
                         */
                        public void handleLogin(CheckLogin data) {
                            // The device comparison runs only when the server reports a session
                            // and its userId equals NetConfig's secret; any other reply skips
                            // straight to the refresh steps below.
                            if (data.getHave()
                                    && data.getUserId().equals(
                                    NetConfig.getInstance().getSecret())) {

                                // The server's device string is RSA-decrypted before it is
                                // compared with the local id that DeviceIdUtil builds with its
                                // flag set to false.
                                String serverDevice = RSAUtil.decrypt(data.getDevice());
                                String localDevice = DeviceIdUtil.getDeviceId(context, false);

                                // Example: the server holds device A and this phone computes B, so
                                // the local account is wiped, the kick-out dialog is queued, and
                                // the early return skips the user-info refresh.
                                if (!serverDevice.equals(localDevice)) {
                                    clearUserData(context);
                                    refreshCurrentActivity();
                                    return;
                                }
                            }

                            // 刷新用户信息与账号同步状态
                            loadUserInfo(context);
                             // Both calls read the user stored in UserSave, so with no stored user
                             // neither sends a request nor opens the socket.
                             syncAccountIfLoggedIn(context);
                        }
                    }
            );
        }

        // A check is sent on every call, using the current secret, which is the same value the
        // callback later compares with the returned userId.
        loginCheckTask.checkLogin(
                NetConfig.getInstance().getSecret()
        );
    }

    /**
 *
 * 断开登录 WebSocket 连接
 *
 * @param context 任意可用的 Context
 */
    public void refreshAccountInfo(Context context) {
        // Only closes the LoginWebSocket; no account data is reloaded here, and
        // syncAccountIfLoggedIn is the call that connects it again.
        LoginWebSocket.getInstance(context).disconnect();
    }

    /**
     * Must run before any page asks AppNavigator to open a login page or NetConfig reports an auth
     * failure, because those paths call the listeners installed here.
     */
    public void init() {
        needsRefresh = false;
        registerViewFactories();
        registerLoginRouter();
        registerAuthListener();
    }

    /**
     * 请求被拒（401 未登录、413 登录过期）时：提示、清理本地账号并打开登录页
     */
    public final void registerAuthListener() {
        NetConfig.getInstance().setAuthListener(new NetConfig.AuthListener() {
            @Override
            public void onLogin(Context context, String msg) {
                // The server message is shown first, then the session is wiped, then the login
                // page opens through the listener from registerLoginRouter, so its choice follows
                // loginType and smsLoginEnabled; onLogout wipes without opening any page.
                ToastUtil.show(msg);
                clearUserData(context);
                AppNavigator.getInstance().getListener().openLoginPage(context);
            }

            @Override
            public void onLogout(Context context) {
                clearUserData(context);
            }
        });
    }

    /**
     * 注册账号相关元素控件创建逻辑
     * 以及对应的数据绑定逻辑
     */
    public final void registerViewFactories() {
        // 关注用户 View（UserCommendView）创建器
        ElementRegistry.getInstance().registerViewFactory(new ElementRegistry.ElementViewFactory() {
            @Override
            public View createView(Element element, Activity context) {
                return new UserCommendView(context, element);
            }
        });

        // 关注事件到View的绑定逻辑
        ElementRegistry.getInstance().registerBinder(new ElementRegistry.ElementBinder() {
            @Override
            public void bind(Object data, View view) {
                // Other data or view types are ignored, so this binder only changes a
                // UserCommendView that receives a FollowEvent.
                if (data instanceof FollowEvent && view instanceof UserCommendView) {

                    UserCommendView commendView = (UserCommendView) view;
                    // 仅处理元素类型为 10 的视图
                    if (commendView.getElementType() == 10) {
                        FollowEvent followEvent = (FollowEvent) data;
                        commendView.updateFollowStatus(
                                followEvent.getUserId(),
                                followEvent.getStatus()
                        );
                    }
                }
            }
        });
    }

    /**
 *
 * 注册登录相关的导航行为实现
 *
 * 功能说明：
 * 设置 AppNavigator 的监听实现，定义如何启动不同登录方式和页面，
 * 包括登录、退出登录、绑定手机号、修改密码、账号安全页面等
 */
    public final void registerLoginRouter() {
        AppNavigator.getInstance().setListener(new AppNavigator.NavigatorListener() {

            /**
             *
             * 启动登录流程
             *
             * @param context 用于跳转登录页的 Activity
             *
             * 功能说明：
             * 1. 检查隐私协议是否同意，未同意则展示隐私弹窗
             * 2. 根据当前 loginType 选择 LoginActivity2 或密码登录
             */
            @Override
            public void requestLogin(Activity context) {
                // Without the privacy agreement no login page opens; the dialog appears only when
                // the activity is a BaseActivity, otherwise the request simply ends.
                if (!PrivacyPrefs.hasPrivacyAgreement(context)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showAgreementDialog();
                    }
                    return;
                }

                // Unlike openLoginPage, this path ignores smsLoginEnabled, so a loginType of 1
                // always opens LoginActivity2 here.
                int type = AccountManager.readLoginType(AccountManager.this);
                if (type == 1) {
                    LoginActivity2.start(context);
                } else {
                    LoginPwdActivity.start(context);
                }
            }

            /**
             *
             * 退出登录
             *
             * @param context 上下文
             *
             * 功能说明：
             * 调用 LogoutRequest 执行退出请求，成功或失败都显示提示信息
             */
            @Override
            public void logout(Context context) {
                // The callback only shows toasts; this path does not call clearUserData itself.
                new LogoutRequest(context, null, new LogoutRequest.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("已退出登录");
                    }

                    @Override
                    public void error(int code, String message) {
                        ToastUtil.show(message);
                    }
                }).logout();
            }

            /**
             *
             * 从 Fragment 启动登录页
             *
             * @param fragment 需要跳转登录页的 Fragment
             *
             * 功能说明：
             * 1. 检查 Fragment 的 Activity 是否存在
             * 2. 根据 loginType 决定打开 LoginActivity2 或密码登录页面
             */
            @Override
            public void requestLoginFromFragment(Fragment fragment) {
                // A detached fragment returns without opening anything; unlike requestLogin there
                // is no privacy check, and the fragment must be a BaseFragment for the casts below
                // to succeed.
                if (fragment.getActivity() == null) {
                    return;
                }

                int type = AccountManager.readLoginType(AccountManager.this);
                if (type == 1) {
                    LoginActivity2.startForResult((BaseFragment) fragment, null);
                } else {
                    LoginPwdActivity.startFromFragment((BaseFragment) fragment, null);
                }
            }

            /**
             * 启动绑定手机号页面
             */
            @Override
            public void openPhoneEdit(Context context) {
                UserPhoneEditActivity.start(context);
            }

            /**
             * 启动修改密码页面
             */
            @Override
            public void openPasswordEdit(Context context) {
                UserPasswordEditActivity.launch(context);
            }

            /**
             * 启动账号安全页面
             */
            @Override
            public void openAccountSecurity(Context context) {
                AccountAndSaveActivity.launch(context);
            }

            /**
             * 启动用户信息编辑页面
             */
            @Override
            public void openProfile(Context context) {
                UserProfileActivity.start(context);
            }

            /**
             *
             * 启动登录页面（根据 loginType 和短信登录开关选择）
             *
             * @param context Activity 或上下文
             *
             * 功能说明：
             * 1. 如果 loginType = 1 且允许短信登录，打开 LoginActivity2
             * 2. 否则打开密码登录页面
             */
            @Override
            public void openLoginPage(Context context) {
                boolean sms = AccountManager.readSmsLoginFlag(AccountManager.this);
                int type = AccountManager.readLoginType(AccountManager.this);
                // Example: loginType 1 with SMS disabled opens the password page; loginType 0
                // opens the password page whatever the SMS flag says.
                if (type == 1 && sms) {
                    LoginActivity2.start(context);
                } else {
                    LoginPwdActivity.start(context);
                }
            }
        });
    }

    public boolean getSmsLoginEnabled() {
        return smsLoginEnabled;
    }

    public boolean getNeedsRefresh() {
        return needsRefresh;
    }

    /**
     * 清理当前登录用户相关本地数据：
     * - 推送别名解绑
     * - 本地用户信息清理
     * - Token 清理
     * - 关闭账号同步开关
     * - NetConfig 的 secret 恢复默认占位值
     *
     * @param context 业务上下文
     */
    public void clearUserData(Context context) {
        // The user is read before the local data is cleared so that its id is still available to
        // remove the push alias of type "UUID"; the alias callback ignores the outcome and the
        // clearing below does not wait for it.
        User user = UserSave.getUser(context);
        if (user != null) {
            PushAgent pushAgent = PushAgent.getInstance(context);
            pushAgent.deleteAlias(user.getId(), "UUID", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                }
            });
        }

        // 清理本地用户信息与 Token
        UserSave.clearUser(context);
        TokenStore.clearToken(context);

        // 关闭账号同步开关
        AccountSyncStore.getInstance(context).setSyncEnabled(false);

        // NetConfig中secret重置为初始登录值
        NetConfig.getInstance().setSecret("-");
    }

    /**
     * 请求并保存当前登录用户信息。
     *
     * @param context 上下文
     */
    public void loadUserInfo(Context context) {
        // As with the login check, the request and its callback are created once, capturing the
        // Context of the first call.
        if (userInfoTask == null) {
            userInfoTask = new UserInfoRequest(
                    context,
                    null,
                    new IntegralCallback() {
                        // The user is saved before UserInfoEvent is posted, so subscribers that
                        // read UserSave while handling the event see the new data.
                        public void onUserLoaded(User user) {

                            // 保存最新用户信息
                            UserSave.saveUser(context, user);

                            // 通知所有页面用户信息变了
                            EventBus.getDefault().post(new UserInfoEvent());
                        }

                        @Override
                        public void error(int code, String message) {
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void onSuccess(Object data) {
                            onUserLoaded((User) data);
                        }
                    }
            );
        }

        // With no stored user no request is made, so this only refreshes an existing session,
        // using the stored user's id.
        User localUser = UserSave.getUser(context);
        if (localUser != null) {
            userInfoTask.fetchUser(localUser.getId());
        }
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * 在主线程对当前 Activity 触发下线提示逻辑。
     */
    public void refreshCurrentActivity() {
        // Posting to the main Looper lets this be called from any thread while the dialog is still
        // shown on the UI thread; the current activity is looked up when the Runnable runs, not
        // when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
                // When there is no current activity, or it is not a BaseActivity, nothing is
                // shown.
                if (currentActivity instanceof BaseActivity) {
                    ((BaseActivity) currentActivity).showKickoutDialog();
                }
            }
        });
    }

    /**
         *
         * 若已登录且账号同步开关开启，则连接 WebSocket
         *
         * @param context 业务上下文
         */
        public void syncAccountIfLoggedIn(Context context) {
            // Connects only when a user is stored and the AccountSyncStore flag is on;
            // clearUserData turns that flag off, so after a wipe this returns early until the flag
            // is enabled again.
            User user = UserSave.getUser(context);
            if (user == null) {
                return;
            }
            if (!AccountSyncStore.getInstance(context).isSyncEnabled()) {
                return;
            }
            LoginWebSocket.getInstance(context).connect();
        }

}
