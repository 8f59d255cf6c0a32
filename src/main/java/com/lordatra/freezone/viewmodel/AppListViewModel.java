/*
 * Exposes the app list as LiveData. getAppList is called once, while the field initializer runs
 * during construction, and every getApps call returns that same LiveData for the ViewModel's life.
 */
package com.lordatra.freezone.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lordatra.freezone.model.AppModel;
import com.lordatra.freezone.network.RetrofitRequest;

import java.util.List;

public class AppListViewModel extends AndroidViewModel {
    private final LiveData<List<AppModel>> apps = RetrofitRequest.getInstance().getAppList();

    public AppListViewModel(@NonNull Application application) {
        super(application);
    }

    public final LiveData<List<AppModel>> getApps() {
        return apps;
    }
}
