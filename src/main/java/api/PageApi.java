/*
 * Retrofit declarations for page configuration, each answering a Result wrapped in an RxJava
 * Observable; getPages is keyed by tab type and getElements by a page's pageId.
 */
package api;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 页面配置：页面、页面列表（一个底部标签或服务入口下的栏目）与页面的元素。
 */
public interface PageApi {

    /**
     * One page by its id, as both LoginApi and PageLoader load it.
     */
    @GET("pageconfig/app/page/one")
    Observable<Result<Page>> getPage(@Query("id") int id);

    /**
     * @param type 栏目所属的标签（1 首页 … 9 服务）
     */
    @GET("pageconfig/app/page/list")
    Observable<Result<PageWithInit>> getPages(@Query("type") int type);

    @GET("pageconfig/app/element/list")
    Observable<Result<List<Element>>> getElements(@Query("pageId") int pageId);
}
