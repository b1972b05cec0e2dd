package video;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoApi {

    /**
     * An uploaded video as the server has processed it so far: status 2 when it is ready to play
     * at oldUrl.
     */
    @GET("background/api/file/getVideoStatus")
    Observable<Result<Files>> getVideoStatus(@Query("id") String id, @Query("divcol") String divcol);
}
