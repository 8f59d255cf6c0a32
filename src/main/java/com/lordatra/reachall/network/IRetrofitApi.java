package com.lordatra.reachall.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IRetrofitApi {

    // The system property "reachall.backend.url" replaces the address, e.g. with a local stand-in.
    String baseUrl = System.getProperty("reachall.backend.url", "https://api.campus-access.example");

    String urlAnalysis = baseUrl + "/v0/analytics/";

    String urlUniversity = baseUrl + "/v0/university/get/all";

    @GET
    Call<StudentInfoModel> fetchStudentInfo(@Url String url);

    @GET
    Call<UniversityAllModel> listUniversity(@Url String url);

}
