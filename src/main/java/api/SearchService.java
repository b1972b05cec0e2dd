/*
 * Retrofit interface for search data: popular search terms, and suggestions for the keyword being
 * typed, each wrapped in the server's Result as an Observable.
 */
package api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.search.HotSearch;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 搜索：热搜词与输入时的联想词。
 */
public interface SearchService {

    @GET("search/app/hot/list")
    Observable<Result<List<HotSearch>>> getHotSearch();

    /**
     * Retrofit leaves a null keyword out of the query instead of sending an empty parameter.
     */
    @GET("search/app/keyword/list")
    Observable<Result<List<String>>> getKeyWords(@Query("keyword") String keyword);
}
