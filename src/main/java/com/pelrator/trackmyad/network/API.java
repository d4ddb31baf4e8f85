/*
 * Retrofit interface to the backend: a multipart image upload, JSON bodies for location records
 * and sign-up, and form fields for sign-in, codes and password changes. Each method returns a
 * Call, which sends nothing until it is executed or enqueued.
 */
package com.pelrator.trackmyad.network;

import com.pelrator.trackmyad.network.JSON.AddLocationWrapper;
import com.pelrator.trackmyad.network.JSON.GetSigninResponse;
import com.pelrator.trackmyad.network.JSON.GetSignupResponse;
import com.pelrator.trackmyad.network.JSON.ImageUploadResponse;
import com.pelrator.trackmyad.network.JSON.JsonResponse;
import com.pelrator.trackmyad.network.JSON.SignupWrapper;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend's endpoints. uploadImage is called on Constants.mUploadFileUrl, the others on
 * Constants.mConnectionUrl.
 */
public interface API {

    /**
     * Sends the file as one part plus a text part called name; the answer carries the stored
     * filename.
     */
    @Multipart
    @POST("uploadImage")
    Call<ImageUploadResponse> uploadImage(@Part MultipartBody.Part file, @Part("name") RequestBody name);

    /**
     * sendData and sendDataWithBarCode take the same wrapper and differ only in path.
     */
    @POST("sendData")
    Call<JsonResponse> sendData(@Body AddLocationWrapper addLocationWrapper);

    @POST("sendDataWithBarCode")
    Call<JsonResponse> sendDataWithBarCode(@Body AddLocationWrapper addLocationWrapper);

    /**
     * These fields go as an application/x-www-form-urlencoded body, not as JSON.
     */
    @FormUrlEncoded
    @POST("signin")
    Call<GetSigninResponse> Signin(@Field("number") String number, @Field("password") String password);

    @POST("signup")
    Call<GetSignupResponse> Signup(@Body SignupWrapper signupWrapper);

    @FormUrlEncoded
    @POST("sendOtp")
    Call<JsonResponse> sendOtp(@Field("number") String number);

    @FormUrlEncoded
    @POST("changePassword")
    Call<JsonResponse> changePassword(@Field("number") String number, @Field("otp") String otp, @Field("password") String password);
}
