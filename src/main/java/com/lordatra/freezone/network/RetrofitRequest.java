/*
 * Single entry point for the catalogue app list, the FAQ list and event posting. It lazily builds
 * one Retrofit ApiService and reuses it. getAppList and getFaqList return LiveData at once and
 * fill it later through dispatch, which wraps the caller's Callback in a DmRetryCallback so only
 * the final outcome reaches it. sendEvent uses the same retry wrapper but only logs the result.
 */
package com.lordatra.freezone.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lordatra.freezone.AppConfig;
import com.lordatra.freezone.event.Event;
import com.lordatra.freezone.model.AppModel;
import com.lordatra.freezone.model.FAQModel;
import com.lordatra.freezone.model.WigilabEventModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitRequest {

    static String TAG = "[dmi]" + "RetrofitRequest";

    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static RetrofitRequest instance;
    private ApiService apiService;

    public static synchronized RetrofitRequest getInstance() {
        if (instance == null) {
            instance = new RetrofitRequest();
        }
        return instance;
    }

    private RetrofitRequest() {

    }

    // The catalogue address, overridable by the freezone.catalog.url system property.
    private static String catalogUrl() {
        return System.getProperty("freezone.catalog.url", "https://catalog.example/apps/");
    }

    private ApiService getApiService() {
        if (apiService == null) {
            // Retrofit's builder rejects a base URL that does not end in "/", so an overriding
            // property value must keep the trailing slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(catalogUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies on the main thread, as Retrofit does on a device, also off a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();

            //Creating object for our interface
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Chooses the endpoint and URL by requestType. The raw callback then receives onFailure or
     * onResponse only once the retry wrapper has given up or succeeded. Any RequestType not listed
     * sends nothing.
     */
    private void dispatch(RequestType requestType, Callback callback) {
        AppConfig appConfig = AppConfig.getInstance();
        switch (requestType) {
            case GET_APP_LIST: {
                String packageName = appConfig.getOwnPackage();
                // A non-empty referrer replaces the app's own package in both the URL and the
                // x-dmi-app header.
                if (!TextUtils.isEmpty(appConfig.getReferrer())) {
                    packageName = appConfig.getReferrer();
                }
                // For example, a referrer of "com.a.b" gives catalogUrl() followed by "com.a.b".
                String appListUrl = catalogUrl() + packageName;
                Call<List<AppModel>> call = getApiService().getAppList(packageName, appListUrl);
                call.enqueue(new DmRetryCallback<List<AppModel>>(call) {
                    private Callback delegate = callback;
                    public void onFinalFailure(Call<List<AppModel>> call, Throwable t) {
                        delegate.onFailure(call, t);
                    }

                    public void onFinalResponse(Call<List<AppModel>> call, retrofit2.Response<List<AppModel>> response) {
                        delegate.onResponse(call, response);
                    }
                });
                break;
            }
            case GET_FAQ_LIST: {
                // FAQ requests always use the app's own package, even when a referrer is set. The
                // ".faq" suffix is added before resolveUrl runs on the whole address.
                String faqUrl = catalogUrl() + appConfig.getOwnPackage() + ".faq";
                faqUrl = appConfig.resolveUrl(faqUrl);
                Call<List<FAQModel>> call = getApiService().getFaqList(appConfig.getOwnPackage(), faqUrl);
                call.enqueue(new DmRetryCallback<List<FAQModel>>(call) {
                    private Callback delegate = callback;
                    public void onFinalFailure(Call<List<FAQModel>> call, Throwable t) {
                        delegate.onFailure(call, t);
                    }

                    public void onFinalResponse(Call<List<FAQModel>> call, Response<List<FAQModel>> response) {
                        delegate.onResponse(call, response);
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns an empty LiveData at once and sets its value once the request settles. Replies
     * arrive on the main thread, which setValue requires. Observers get either the list or null,
     * and null covers both a network failure after the retries and a non-2xx response.
     */
    public final LiveData<List<FAQModel>> getFaqList() {
        MutableLiveData data = new MutableLiveData<List<FAQModel>>();
        Callback callback = new Callback<List<FAQModel>>() {
            private MutableLiveData liveData = data;

            @Override
            public void onFailure(Call<List<FAQModel>> call, Throwable t) {
                Log.i(TAG, "onFailure: " + t.getMessage());
                // A null value is the only failure signal observers receive; the Throwable is only
                // logged.
                liveData.setValue(null);
            }

            @Override
            public void onResponse(Call<List<FAQModel>> call, Response<List<FAQModel>> response) {
                Log.i(TAG, "getFAQList Response : \n" +
                        "code:" + response.code() + "\n" +
                        "Message: " + response.message() + "\n" +
                        "isSuccessful: " + response.isSuccessful());
                // Only 2xx codes publish the list. Any other response that ended the retries
                // publishes null, as the app-list path does.
                if (response.isSuccessful()) {
                    List<FAQModel> faqList = response.body();
                    faqList.size();
                    for (FAQModel faqModel : faqList) {
                        faqModel.getQuestion();
                        faqModel.getAnswer();
                    }
                    liveData.setValue(response.body());


                } else
                    liveData.setValue(null);
            }
        };
        dispatch(RequestType.GET_FAQ_LIST, callback);
        return data;
    }

    /**
     * Works like getFaqList but for the catalogue list: the list on a 2xx response, and null after
     * a final failure or any other status.
     */
    public final LiveData<List<AppModel>> getAppList() {
        MutableLiveData data = new MutableLiveData<List<AppModel>>();
        Callback callback = new Callback<List<AppModel>>() {
            private MutableLiveData liveData = data;
            public void onFailure(Call<List<AppModel>> call, Throwable t) {
                Log.i(TAG, "onFailure: " + t.getMessage());
                liveData.setValue(null);
            }

            public void onResponse(Call<List<AppModel>> call, Response<List<AppModel>> response) {
                Log.i(TAG, "getAppList Response : \n" +
                        "code:" + response.code() + "\n" +
                        "Message: " + response.message() + "\n" +
                        "isSuccessful: " + response.isSuccessful());
                // Retrofit's isSuccessful is 2xx only, so a 3xx response that DmRetryCallback
                // accepted still publishes null.
                if (response.isSuccessful()) {
                    List<AppModel> appList = response.body();
                    appList.size();
                    for (AppModel appModel : appList) {
                        appModel.getAppId();
                        appModel.getAppIdOrg();
                        appModel.getName();
                        appModel.getImageLink();
                        appModel.getStoreLink();
                        appModel.getCategory();
                    }
                    liveData.setValue(response.body());
                } else
                    liveData.setValue(null);
            }
        };
        dispatch(RequestType.GET_APP_LIST, callback);
        return data;
    }

    /**
     * Posts the event without returning anything to the caller. The result appears only in the
     * log, and a failed send after all retries is not reported further.
     */
    public final void sendEvent(Event event) {
        Log.i(TAG, "Sending event : " + event);

        // The events address can be overridden by the freezone.events.url system property, and it
        // passes through resolveUrl before use.
        String postEventUrl = System.getProperty("freezone.events.url", "https://events.example/free-data/");
        postEventUrl = AppConfig.getInstance().resolveUrl(postEventUrl);
        Call<WigilabEventModel> call = getApiService().postEvent(postEventUrl, event);
        Callback listener = new Callback<WigilabEventModel>() {
            @Override
            public void onResponse(Call<WigilabEventModel> call, Response<WigilabEventModel> response) {
                Log.i(TAG, "postEvent Response : \n" +
                        "code:" + response.code() + "\n" +
                        "Message: " + response.message() + "\n" +
                        "isSuccessful: " + response.isSuccessful());
                WigilabEventModel wigilabEventModel = response.body();
                // A response without a body, such as an error status after the last retry, logs
                // only the status line above.
                if (wigilabEventModel != null) {
                    Log.i(TAG, "Error : " + wigilabEventModel.getError() + " Reponse message : " + wigilabEventModel.getResponse());
                    // An error field of 0 is treated as success; any other value logs the server's
                    // response text.
                    if (wigilabEventModel.getError() == 0) {
                        Log.i(TAG, "Event sent successfully!!");
                    } else {
                        Log.i(TAG, "Event send failed : " + wigilabEventModel.getResponse());
                    }
                }
            }

            @Override
            public void onFailure(Call<WigilabEventModel> call, Throwable t) {
                Log.i(TAG, "Event sending failed : " + t.getMessage());
            }
        };
        call.enqueue(new DmRetryCallback<WigilabEventModel>(call) {
            private Callback delegate = listener;

            @Override

            public void onFinalFailure(Call<WigilabEventModel> call, Throwable t) {
                delegate.onFailure(call, t);
            }

            @Override
            public void onFinalResponse(Call<WigilabEventModel> call, Response<WigilabEventModel> response) {
                delegate.onResponse(call, response);
            }
        });
    }

    /**
     * Selects the branch in dispatch. Events are not listed because sendEvent calls the API
     * directly.
     */
    public enum RequestType {
        GET_APP_LIST,
        GET_FAQ_LIST
    }

}
