package com.lordatra.freezone.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.lordatra.freezone.AppConfig;
import com.lordatra.freezone.FreezoneTests;
import com.lordatra.freezone.model.AppModel;
import com.lordatra.freezone.model.FAQModel;
import com.lordatra.freezone.viewmodel.AppListViewModel;
import com.lordatra.freezone.viewmodel.FAQViewModel;
import com.lordatra.stubs.freezone.CatalogStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Before
    public void setUp() throws Exception {
        FreezoneTests.setUp();
        AppConfig.getInstance().setOwnPackage("com.lordatra.reachall");
    }

    @Test
    public void viewModelsGetTheOrganisationsAppsAndFaq() throws Exception {
        AppConfig.getInstance().setReferrer(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveData<List<AppModel>> apps = new ViewModelProvider(activity).get(AppListViewModel.class).getApps();
        LiveData<List<FAQModel>> faqs = new ViewModelProvider(activity).get(FAQViewModel.class).getFaqs();
        FreezoneTests.waitFor(() -> apps.getValue() != null && faqs.getValue() != null);

        assertEquals(3, apps.getValue().size());
        assertEquals("Classroom", AppConfig.filterAppsByCategory("CLASSROOM", apps.getValue()).get(0).getName());
        assertEquals("Is there a limit?", faqs.getValue().get(1).getQuestion());
    }

    @Test
    public void failingRequestIsRetriedThreeTimesThenGivesNull() throws Exception {
        AppConfig.getInstance().setReferrer("org.unknown");
        List<List<AppModel>> seen = new ArrayList<>();
        RetrofitRequest.getInstance().getAppList().observeForever(seen::add);
        FreezoneTests.waitFor(() -> !seen.isEmpty());
        assertNull(seen.get(0));
        assertEquals(4, CatalogStub.hits("org.unknown"));

        AppConfig.getInstance().setOwnPackage("org.unknown");
        List<List<FAQModel>> faqs = new ArrayList<>();
        RetrofitRequest.getInstance().getFaqList().observeForever(faqs::add);
        FreezoneTests.waitFor(() -> !faqs.isEmpty());
        assertNull(faqs.get(0));
    }
}
