/*
 * Retrofit declaration that posts a PdfData as the request body and returns an untyped Result.
 */
package app.pdf2;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdpdf.entity.PdfData;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PdfUploadApi {

    @POST("lnoa/api/fileData/updateDataIos")
    Observable<Result> updateDataIos(@Body PdfData pdfData);
}
