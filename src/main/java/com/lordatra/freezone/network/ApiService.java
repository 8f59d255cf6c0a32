/*
 * Retrofit interface for the catalogue, FAQ and event endpoints. Each method takes its full
 * address through @Url, which the empty @GET() and @POST() need. The two GETs also send the
 * requesting package name in the x-dmi-app header, and postEvent sends the event as the JSON body.
 */
package com.lordatra.freezone.network;

import com.lordatra.freezone.event.Event;
import com.lordatra.freezone.model.AppModel;
import com.lordatra.freezone.model.FAQModel;
import com.lordatra.freezone.model.WigilabEventModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @GET()
    Call<List<FAQModel>> getFaqList(@Header("x-dmi-app") String packageName, @Url String faqUrl);

    @GET()
    Call<List<AppModel>> getAppList(@Header("x-dmi-app") String packageName, @Url String appListUrl);

    @POST()
    Call<WigilabEventModel> postEvent(@Url String postEventUrl, @Body Event event);
}
