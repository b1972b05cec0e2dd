/*
 * Presenter that browses departments and finds users. Top-level and child departments both come
 * from DepartmentApi.getTop: the first with no filters, the second with an id and a name.
 * searchUsers posts a paged UserSearch, and loadMyDepartmentUsers asks for one department's
 * members. Each request runs on the io scheduler and is handled on the main thread; code 200
 * routes data to a load callback and any other code to an error callback. Each method ends through
 * its own finish hook: onLoadEnd for top departments, onDepartmentsLoadEnd for child departments,
 * and onUsersLoadEnd, which search and department members share.
 */
package app.meeting;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;

import java.util.List;

/**
 * 用户列表Presenter
 */
public class UserPresenter {

    public final Context context;
    public final UserView view;

    public UserPresenter(Context context, UserView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 获取组织列表
     */
    public void loadTopDepartments() {
        // Both filters are null, and Retrofit leaves out a query parameter whose value is null, so
        // the request carries neither id nor name.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(DepartmentApi.class).getTop(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result<List<OrgItem>>) result);
                    }

                    private void handleResult(Result<List<OrgItem>> result) {
                        // The list goes to the view as returned. Errors go to
                        // onTopDepartmentsError, kept apart from the error callbacks of the other
                        // loads.
                        if(result.getCode() == 200) {
                            // 获取院系列表成功
                            getView().onTopDepartmentsLoaded(result.getData());
                        }else {
                            // 提示获取院系列表失败
                            getView().onTopDepartmentsError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 隐藏加载
                       getView().onLoadEnd();
                    }
                });
    }

    private UserView getView() {
        return view;
    }

    /**
     * 获取子部门列表
     */
    public void loadDepartments(String id, String name, boolean loadMore) {
        // Same endpoint as loadTopDepartments, narrowed by id and name. A null id or name is left
        // out of the query.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(DepartmentApi.class).getTop(id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result<List<OrgItem>>) result);
                    }

                    private void handleResult(Result<List<OrgItem>> result) {
                        // Child departments arrive through onUsersLoaded, not through a department
                        // callback. id and loadMore are echoed back so the view can match the list
                        // to the request that asked for it.
                        if(result.getCode() == 200) {
                            // 获取子部门列表成功
                            getView().onUsersLoaded(result.getData(), id, loadMore);
                        }else {
                            // 提示获取子部门列表失败
                            getView().onDepartmentUsersError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 隐藏子部门加载
                        getView().onDepartmentsLoadEnd();
                    }
                });
    }

    /**
     * 搜索用户
     * @param name 搜索关键字
     */
    public void searchUsers(String name, int pageNum, int pageSize) {
        // realName carries the keyword. pageNum and pageSize are passed through without checks.
        UserSearch userSearch = new UserSearch();
        userSearch.setRealName(name);
        userSearch.setPageSize(pageSize);
        userSearch.setPageNum(pageNum);
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(DepartmentApi.class).searchUserInfo(userSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result<PageItem<UserItem>>) result);
                    }

                    private void handleResult(Result<PageItem<UserItem>> result) {
                        if(result.getCode() == 200) {
                            // 搜索用户成功
                            if(result.getData() != null) {
                                getView().onSearchResult(result.getData().getRecords());
                            }
                        }else {
                            // 提示搜索用户失败
                            getView().onUsersError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 隐藏搜索加载
                       getView().onUsersLoadEnd();
                    }
                });
    }

    /**
     * 获取我所在部门下的所有用户列表
     */
    public void loadMyDepartmentUsers(String departmentId, boolean loadMore) {
        // departmentId goes out as a query parameter and is also captured, together with loadMore,
        // for the callback below.
        RetrofitProvider.getInstance(context).getRetrofit(false, false).create(DepartmentApi.class).getMyDepartmentUser(departmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Result<List<UserItem>>) result);
                    }

                    private void handleResult(Result<List<UserItem>> result) {
                        // On code 200 the members, the echoed departmentId and loadMore go to
                        // onDepartmentUsersLoaded. Failures go to onUsersError, the same callback
                        // searchUsers uses, while onDepartmentUsersError is used only by
                        // loadDepartments.
                        if(result.getCode() == 200) {
                            // 加载部门成员成功
                            getView().onDepartmentUsersLoaded(result.getData(), departmentId, loadMore);
                        }else {
                            // 提示加载部门成员失败
                            getView().onUsersError(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 隐藏加载
                       getView().onUsersLoadEnd();
                    }
                });
    }

    /**
     * The lists are raw. Following DepartmentApi, onTopDepartmentsLoaded and onUsersLoaded receive
     * OrgItem lists, onDepartmentUsersLoaded receives a UserItem list, and onSearchResult receives
     * the page's records.
     */
    public interface UserView {
        void onTopDepartmentsLoaded(List organizations);
        void onTopDepartmentsError(int code, String msg);
        void onDepartmentUsersLoaded(List users, String departmentId, boolean loadMore);
        void onDepartmentUsersError(int code, String msg);
        void onSearchResult(List users);
        void onUsersLoaded(List users, String id, boolean loadMore);
        void onUsersError(int code, String msg);
        void onLoadEnd();
        void onDepartmentsLoadEnd();
        void onUsersLoadEnd();
    }
}
