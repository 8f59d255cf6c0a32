package com.lordatra.reachall.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IRetrofitApi {

    String baseUrl = "https://api.campus-access.example";

    String urlAnalysis = baseUrl + "/v0/analytics/";

    String urlUniversity = baseUrl + "/v0/university/get/all";

    @GET
    Call<StudentInfoModel> fetchStudentInfo(@Url String url);

    @GET
    Call<UniversityAllModel> listUniversity(@Url String url);

}
