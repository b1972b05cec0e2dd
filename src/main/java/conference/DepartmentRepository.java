/*
 * Loads organisation and user data: department users, orgs by id and name, the root orgs, and a
 * paged user search by real name. Each method issues one ConferenceService call on the io
 * scheduler and reports to the DepartmentCallback held in the field named service, on the main
 * thread. Every method except loadRootOrgs takes a caller-chosen requestId and echoes it back
 * unchanged in its callbacks. This lets a caller with several requests in flight match each reply
 * to the request that produced it. loadUsers and searchUsers share the same failure and
 * network-error callbacks.
 */
package conference;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class DepartmentRepository {
    /**
     * Holds the caller's DepartmentCallback; every result of this class goes through it.
     */
    public final DepartmentCallback service;

    public final Context context;

    public DepartmentRepository(Context context, DepartmentCallback department) {
        this.context = context;
        this.service = department;
    }

    /**
     * Fetches the users of one department. The observer captures requestId and passes it to each
     * callback this request triggers.
     */
    public void loadUsers(String id, final long requestId) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .getDepartmentUsers(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // onFinish is forwarded as a users network error tagged with this
                        // requestId.
                        service.onUsersNetworkError(requestId);
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<List<UserItem>> result) {
                        // On a 200 reply the list is forwarded as it is, so onUsersLoaded can
                        // receive null when the server sends no data. Other codes go to
                        // onUsersFailed.
                        if (result.getCode() == 200) {
                            service.onUsersLoaded(result.getData(), requestId);
                        } else {
                            service.onUsersFailed(result.getCode(), result.getMsg(), requestId);
                        }
                    }
                });
    }

    /**
     * Uses the same getTopOrgs endpoint as loadRootOrgs but with an id and a name. Its results
     * return through the orgs callbacks, which are separate from the root-org ones.
     */
    public void loadOrgs(String id, String name, final long requestId) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .getTopOrgs(id, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        service.onOrgsNetworkError(requestId);
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }


                    public void handleResult(Result<List<OrgItem>> result) {
                        if (result.getCode() == 200) {
                            service.onOrgsLoaded(result.getData(), requestId);
                        } else {
                            service.onOrgsFailed(result.getCode(), result.getMsg(), requestId);
                        }
                    }
                });

    }

    /**
     * Calls the same endpoint with both queries null, so neither query parameter is sent. This
     * method has no requestId, and its onFinish goes to the generic onNetworkError rather than an
     * orgs-specific one.
     */
    public void loadRootOrgs() {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .getTopOrgs(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        service.onNetworkError();
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<List<OrgItem>> result) {
                        if (result.getCode() == 200) {
                            // As in loadUsers, null data on a 200 reply is forwarded unchanged.
                            service.onRootOrgsLoaded(result.getData());
                        } else {
                            service.onRootOrgsFailed(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    /**
     * Searches users by real name, one page at a time. Results arrive through onUsersSearched, but
     * failures and network errors use the same onUsersFailed and onUsersNetworkError as loadUsers.
     * Only the requestId tells the two requests apart.
     */
    public void searchUsers(String name, int pageNum, int pageSize, final long requestId) {
        UserSearch search = new UserSearch();
        search.setRealName(name);
        search.setPageSize(pageSize);
        search.setPageNum(pageNum);
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ConferenceService.class)
                .listUsers(search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        service.onUsersNetworkError(requestId);
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        handleResult((Result) resultObject);
                    }

                    public void handleResult(Result<PageItem<UserItem>> result) {
                        // Unlike loadUsers, a 200 with null data calls no callback; otherwise only
                        // the page's records are passed on.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                PageItem<UserItem> pageItem = result.getData();
                                service.onUsersSearched(pageItem.getRecords(), requestId);
                            }
                        } else {
                            service.onUsersFailed(result.getCode(), result.getMsg(), requestId);
                        }
                    }
                });

    }

    /**
     * Each method runs on the main thread; the ones taking a requestId receive the id given to the
     * call that produced them.
     */
    public interface DepartmentCallback {

        void onRootOrgsLoaded(List<OrgItem> results);

        void onRootOrgsFailed(int code, String msg);

        void onNetworkError();

        void onUsersLoaded(List<UserItem> results, long requestId);

        void onUsersFailed(int code, String msg, long requestId);

        void onUsersNetworkError(long requestId);

        void onOrgsLoaded(List<OrgItem> results, long requestId);

        void onOrgsFailed(int code, String msg, long requestId);

        void onOrgsNetworkError(long requestId);

        void onUsersSearched(List<UserItem> results, long requestId);
    }
}
