/*
 * Retrofit declaration of the token exchange: posts the client id and secret as a form to the auth
 * path and returns the access token inside the shared Response envelope.
 */
package com.pribevel.sdk.services.reservations.sevenrooms;

import com.pribevel.sdk.services.reservations.sevenrooms.model.SevenRoomsAccessToken;
import com.pribevel.sdk.services.reservations.sevenrooms.responses.Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface AuthApi {

    @FormUrlEncoded
    @POST("auth")
    Call<Response<SevenRoomsAccessToken>> getAccessToken(@Field("client_id") String apiKey,
                                                @Field("client_secret") String secret);
}
