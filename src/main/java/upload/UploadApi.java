package upload;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdfiles.entity.Files;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadApi {

    /**
     * 上传文件（图片、视频），字段名 file
     */
    @Multipart
    @POST("background/api/file/upload")
    Observable<Result<Files>> upload(@Part MultipartBody.Part file);
}
