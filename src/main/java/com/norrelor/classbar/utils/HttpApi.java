/*
 * Retrofit service with one multipart POST to User_Base.ashx that uploads a file part plus AppKey,
 * action, UID and UpFileName text parts and emits the response as a BaseBean Observable.
 */
package com.norrelor.classbar.utils;

import com.norrelor.classbar.bean.BaseBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface HttpApi {
    @Multipart
    @POST("User_Base.ashx")
    Observable<BaseBean> upUserHead(@Part MultipartBody.Part file, @Part("AppKey") RequestBody appkey,
                                           @Part("action") RequestBody action, @Part("UID") RequestBody uid,
                                           @Part("UpFileName") RequestBody upFileName);
}
