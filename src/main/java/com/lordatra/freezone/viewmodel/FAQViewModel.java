package com.lordatra.freezone.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.lordatra.freezone.network.RetrofitRequest;

public class FAQViewModel extends AndroidViewModel {

    public FAQViewModel(@NonNull Application application) {
        super(application);
        // Building the view model issues the FAQ request through the shared RetrofitRequest.
        RetrofitRequest.getInstance().getFaqList();
    }

}
