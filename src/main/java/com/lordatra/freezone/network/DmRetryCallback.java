/*
 * Retries a Retrofit call on failure or on a status outside 200 to 399, then passes only the last
 * outcome to subclasses through onFinalFailure or onFinalResponse. The same callback instance is
 * enqueued on each clone, so retryCount is shared by every attempt of one request.
 */
package com.lordatra.freezone.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract public class DmRetryCallback<JsonType> implements Callback<JsonType> {

    private final Call<JsonType> call;
    private int maxRetries = 3;
    private int retryCount = 0;

    public DmRetryCallback(Call<JsonType> call) {
        this.call = call;
        this.maxRetries = 3;
    }

    @Override
    public void onFailure(Call<JsonType> call, Throwable t) {
        String message = (t.getMessage() != null) ? t.getMessage() : " null";
        // The check runs before the increment. With maxRetries 3, counts 0, 1 and 2 retry, and the
        // fourth failure (count 3) is final, so a request makes at most four attempts. The clone
        // is needed because a Retrofit Call can run only once.
        if (retryCount++ < maxRetries) {
            Log.i("[dmi]DmRetryCallback", "Retrying API Call -  (" + retryCount + " / " + maxRetries + ")");

            // retry the call
            this.call.clone().enqueue(this);
        } else {
            onFinalFailure(call, t);
        }
    }

    public void onFinalFailure(Call<JsonType> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<JsonType> call, Response<JsonType> response) {
        if (!RequestMeta.isSuccessful(response)) {
            // Any non-success response also draws on the same shared count as network failures.
            if (retryCount++ < maxRetries) {
                Log.i("[dmi]DmRetryCallback", "Retrying API Call -  (" + retryCount + " / " + maxRetries + ")");
                // retry the call
                this.call.clone().enqueue(this);
            } else {
                onFinalResponse(call, response);
            }
        } else {
            onFinalResponse(call, response);
        }
    }

    public void onFinalResponse(Call<JsonType> call, Response<JsonType> response) {
    }
}
