/*
 * Declares the backend calls as a Retrofit interface. Two GETs fetch the static and dynamic QR
 * type lists, and five POSTs each send a JSON body to create one kind of static QR. One multipart
 * POST uploads an image together with its barcode fields. Each method returns an unstarted Call,
 * which the caller must enqueue or execute to send the request.
 */
package ir.alroria.barcodescanner;

import com.google.gson.JsonObject;

import ir.alroria.barcodescanner.model.ResponBase;
import ir.alroria.barcodescanner.model.response.EmailResponse;
import ir.alroria.barcodescanner.model.response.PhoneNumberResponse;
import ir.alroria.barcodescanner.model.response.PlaintextResponse;
import ir.alroria.barcodescanner.model.response.SendSmsResponse;
import ir.alroria.barcodescanner.model.response.WebSiteResponse;
import ir.alroria.barcodescanner.model.upload.TransparentTemplateResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend's calls. Paths are relative to RetrofitProvider's base URL.
 */
public interface GetDataService {

    /**
     * Both type lists share the ResponBase shape, so the same parsing serves static and dynamic
     * types.
     */
    @GET("types/static")
    Call<ResponBase> getAllStaticType();

    @GET("types/dynamic")
    Call<ResponBase> getAllDynamicType();

    /**
     * Each create call takes a ready Gson JsonObject as the whole request body, and the caller
     * chooses its fields; StaticPlainTextFragment, for example, sends text and title.
     */
    @POST("qr/static/phone-number")
    Call<PhoneNumberResponse> CreateQR_S_PhoneNumber(@Body JsonObject body);

    @POST("qr/static/plaintext")
    Call<PlaintextResponse> CreateQR_S_Plaintext(@Body JsonObject body);

    @POST("qr/static/send-email")
    Call<EmailResponse> CreateQR_S_SendEmail(@Body JsonObject body);

    @POST("qr/static/send-sms")
    Call<SendSmsResponse> CreateQR_S_SendSMS(@Body JsonObject body);

    @POST("qr/static/website")
    Call<WebSiteResponse> CreateQR_S_WebSite(@Body JsonObject body);

    /**
     * Each text field goes as its own RequestBody part under the name shown. The image is a
     * MultipartBody.Part that carries its own name and filename, so its annotation has no name.
     */
    @Multipart
    @POST("upload/image")
    Call<TransparentTemplateResponse> postImage(@Part("bartext") RequestBody bartext,
                                                @Part("amount") RequestBody amount,
                                                @Part("bartype") RequestBody bartype,
                                                @Part MultipartBody.Part image,
                                                @Part("upload_type") RequestBody uploadType,
                                                @Part("user_id") RequestBody userId);
}
