/*
 * Declares the shop endpoints as Retrofit calls, each returning an RxJava Observable of the
 * server's Result wrapper. The presenters in this package create it and subscribe.
 */
package app.shop;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ApplyShopParam;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdshop.entity.ShopType;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShopApi {
    @GET("shopclient/app/industry/list")
    Observable<Result<List<ShopType>>> getShopTypes();

    /**
     * Returns a raw Result with no typed data, so callers check only the code.
     */
    @POST("shopclient/api/store/create")
    Observable<Result> applyShop(@Body ApplyShopParam param);

    @POST("shopclient/app/product/goods/getByStore")
    Observable<Result<PageItem<Goods>>> getGoodsByStore(@Body GoodsByStoreParam param);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null storeType sends only
     * userId.
     */
    @GET("circle/api/shopping/getShopping")
    Observable<Result<ShopConfigure>> getShopConfig(@Query("userId") String userId, @Query("type") Integer storeType);
}
