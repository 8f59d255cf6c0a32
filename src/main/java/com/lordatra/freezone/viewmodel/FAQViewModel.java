/*
 * Exposes the FAQ list as LiveData. The constructor calls getFaqList once, and every getFaqs call
 * then returns that same LiveData for as long as this ViewModel lives.
 */
package com.lordatra.freezone.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lordatra.freezone.model.FAQModel;
import com.lordatra.freezone.network.RetrofitRequest;

import java.util.List;

public class FAQViewModel extends AndroidViewModel {
    private final LiveData<List<FAQModel>> faqs;

    public FAQViewModel(@NonNull Application application) {
        super(application);
        faqs = RetrofitRequest.getInstance().getFaqList();
    }

    public final LiveData<List<FAQModel>> getFaqs() {
        return faqs;
    }
}
