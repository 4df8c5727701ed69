/*
 * Declares the server endpoints as a Retrofit interface. Paths are relative to ApiClient's base
 * URL. Each method returns an Observable that performs the HTTP call when subscribed and emits the
 * parsed body.
 */
package com.ixletra.odianews

import com.ixletra.odianews.model.CSRF
import com.ixletra.odianews.model.CategoryModel
import com.ixletra.odianews.model.ResponseModel
import com.ixletra.odianews.model.SubCategoryModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    @GET("getAllCategory")
    fun getAllCategory(
    ): Observable<List<CategoryModel>>

    /**
     * Retrofit leaves a null parent_id out of the query string.
     */
    @GET("getSubCategory")
    fun getSubCategory(
        @Query("parent_id") parent_id: String?
    ): Observable<List<SubCategoryModel>>

    /**
     * The CSRF object returned here is what MainActivity.getCrsfToken stores through
     * Helper.setCsrf.
     */
    @GET("get_csrf_token")
    fun get_csrf_token(
    ): Observable<CSRF>

    /**
     * Each text field is sent as its own named multipart RequestBody. The image part is unnamed
     * here because a MultipartBody.Part carries its own name and filename headers.
     */
    @Multipart
    @POST("add_post")
    fun postNews(
        @Part("title") title: RequestBody,
        @Part("summary") summary: RequestBody,
        @Part("content") content: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("subcategory_id") subcategory_id: RequestBody,
        @Part("optional_url") optional_url: RequestBody,
        @Part("post_type") post_type: RequestBody,
        @Part("lang_id") lang_id: RequestBody,
        @Part("title_slug") title_slug: RequestBody,
        @Part("keywords") keywords: RequestBody,
        @Part("need_auth") need_auth: RequestBody,
        @Part("is_slider") is_slider: RequestBody,
        @Part("is_picked") is_picked: RequestBody,
        @Part("visibility") visibility: RequestBody,
        @Part("user_id") user_id: RequestBody,
        @Part("status") status: RequestBody,
        @Part("date_published") date_published: RequestBody,
        @Part("created_at") created_at: RequestBody,
        @Part("image_small") image_small: RequestBody,
        @Part("image_mid") image_mid: RequestBody,
        @Part("image_big") image_big: RequestBody,
        @Part("image_slider") image_slider: RequestBody,
        @Part image: MultipartBody.Part
    ): Observable<String>


    /**
     * Sends the credentials as a form-urlencoded body; Retrofit drops a field whose value is null.
     */
    @FormUrlEncoded
    @POST("getLogin")
    fun login(
        @Field("username") username: String?,
        @Field("password") password: String?
    ): Observable<ResponseModel>
}
