/*
 * Retrofit declaration that fetches an OpenTable access token with a fixed client-credentials
 * grant query.
 */
package com.pribevel.sdk.services.reservations.opentable;

import com.pribevel.sdk.services.reservations.opentable.model.OpenTableAccessToken;

import retrofit2.Call;
import retrofit2.http.GET;

interface AuthApi {

    @GET("token?grant_type=client_credentials")
    Call<OpenTableAccessToken> getAccessToken();


}
