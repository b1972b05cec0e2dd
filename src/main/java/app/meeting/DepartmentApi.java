/*
 * Retrofit declarations for the organisation directory. Each returns an Observable that
 * UserPresenter subscribes to for departments, user search and department members.
 */
package app.meeting;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DepartmentApi {

    /**
     * UserPresenter also uses this for child departments by passing an id and a name. Retrofit
     * leaves out any query parameter whose value is null.
     */
    @GET("lnoa/api/department/getTop")
    Observable<Result<List<OrgItem>>> getTop(@Query("id") String id, @Query("name") String name);

    @POST("lnoa/api/user/info/list")
    Observable<Result<PageItem<UserItem>>> searchUserInfo(@Body UserSearch search);

    @GET("lnoa/api/department/getMyDepartmentUser")
    Observable<Result<List<UserItem>>> getMyDepartmentUser(@Query("departmentId") String departmentId);
}
