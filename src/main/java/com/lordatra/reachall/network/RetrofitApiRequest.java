/*
 * Wraps the Retrofit interface in a shared singleton and turns two GET requests into plain
 * callback results. getInstance hands out the one object, and getNetworkInterface builds the
 * Retrofit client the first time either request method needs it. The client uses a Gson converter
 * and delivers replies on the main looper. Each request method enqueues its call and maps the
 * outcome to parsed data or to null, so callers handle success and failure through a single
 * callback method.
 */
package com.lordatra.reachall.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApiRequest {

    private static String TAG = "[dmi]" + RetrofitApiRequest.class.getSimpleName();

    /**
     * Stays null until the first getNetworkInterface call builds it; every later request reuses
     * that client.
     */
    private IRetrofitApi mRetrofitAPI;

    private static RetrofitApiRequest mInstance = null;

    private RetrofitApiRequest() {}

    /**
     * Synchronized on the class, so two threads calling it for the first time still end up sharing
     * one instance.
     */
    public static synchronized RetrofitApiRequest getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitApiRequest();
        }

        return mInstance;
    }


    private IRetrofitApi getNetworkInterface() {
        if (mRetrofitAPI == null) {
            // Each request passes a full URL through @Url, which takes the place of this base
            // address for that call.
            mRetrofitAPI = new Retrofit.Builder().baseUrl(IRetrofitApi.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies on the main thread, as Retrofit does on a device, also off a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(IRetrofitApi.class);
        }

        return mRetrofitAPI;
    }

    /**
     * Requests urlUniversity; the callback gets the parsed body on a successful status and null on
     * any other status or on a transport failure.
     */
    public void getUniversityList(final getUniversityListCallback callback) {
        Log.i(TAG, "getUniversityList : ");
        getNetworkInterface().listUniversity(IRetrofitApi.urlUniversity)
                .enqueue(new Callback<UniversityAllModel>() {
                    @Override
                    public void onResponse(Call<UniversityAllModel> call, Response<UniversityAllModel> response) {
                        Log.i(TAG, "getUniversityList Response : \ncode:" + response.code() + "\nisSuccessful: " + response.isSuccessful());
                        // An unsuccessful HTTP status reports null, as a transport failure does.
                        if (response.isSuccessful()) {
                            UniversityAllModel data = response.body();
                            Log.d(TAG, "length: " + data.universities.size());
                            // Only logs each entry; the body is passed on to the callback
                            // unchanged.
                            for (UniversityModel model : data.universities) {
                                Log.d(TAG, "Name: " + model.name + ", AppId: " + model.appId);
                            }
                            callback.onResponse(data);
                        } else {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversityAllModel> call, Throwable t) {
                        callback.onResponse(null);
                    }
                });
    }


    /**
     * Builds the URL as urlAnalysis + year + "/" + month, so year "A" and month "B" request
     * ".../v0/analytics/A/B". The reply's student map holds a "today" count and a key equal to
     * year whose value is a map keyed by month.
     */
    public void getStudentCount(String year, String month, final getStudentInfoCallback callback) {
        Log.i(TAG, "getUniversityList");
        String url = IRetrofitApi.urlAnalysis + year + "/" + month;
        getNetworkInterface().fetchStudentInfo(url)
                .enqueue(new Callback<StudentInfoModel>() {
                    @Override
                    public void onResponse(Call<StudentInfoModel> call, Response<StudentInfoModel> response) {
                        Log.i(TAG, "getStudentCount Response : \ncode:" + response.code() + "\nisSuccessful: " + response.isSuccessful());
                        // An empty string means the reply arrived but lacked that value. Null
                        // means the request itself failed or got an unsuccessful status.
                        String today = "";
                        String monthly = "";
                        if (response.isSuccessful()) {
                            StudentInfoModel data = response.body();
                            // A missing month entry or a value of another type throws, and the
                            // catch keeps whatever was already set. For example, if "today" parses
                            // but the month is absent, the callback gets ("42", "").
                            try {
                                if (data != null && data.student != null) {
                                    if (data.student.containsKey("today")) {
                                        // Gson stores untyped JSON numbers as Double, so 42
                                        // arrives as 42.0; Double.toString gives "42.0" and
                                        // cutting at the dot leaves "42".
                                        today = Double.toString(((Double) data.student.get("today")).doubleValue());
                                        if (today.contains(".")) {
                                            today = today.substring(0, today.indexOf("."));
                                        }
                                    }
                                    if (data.student.containsKey(year)) {
                                        // The year entry is itself a JSON object, which Gson keeps
                                        // as a LinkedTreeMap keyed by month.
                                        LinkedTreeMap yearMap = (LinkedTreeMap) data.student.get(year);
                                        monthly = Double.toString(((Double) yearMap.get(month)).doubleValue());
                                        if (monthly.contains(".")) {
                                            monthly = monthly.substring(0, monthly.indexOf("."));
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "today: " + today + ", Monthly: " + monthly);
                            callback.onStudentInfoResponse(today, monthly);
                        } else {
                            callback.onStudentInfoResponse(null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<StudentInfoModel> call, Throwable t) {
                        callback.onStudentInfoResponse(null, null);
                    }
                });
    }


    /**
     * Runs on the main thread, because the client's callback executor posts to the main looper.
     */
    public interface getUniversityListCallback {
        void onResponse(UniversityAllModel data);
    }

    /**
     * Both counts are whole-number strings, empty when the reply lacked them, or both null when
     * the request failed.
     */
    public interface getStudentInfoCallback {
        void onStudentInfoResponse(String todayCount, String monthlyCount);
    }

}
