package com.lordatra.reachall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordatra.reachall.R;
import com.lordatra.reachall.TestBackend;
import com.lordatra.reachall.utils.PreferenceManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;
    private Spinner spinner;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        spinner = activity.findViewById(R.id.spinner_university);
        // The SDK's state callback loads the organisations from the backend.
        TestBackend.waitFor(() -> spinner.getAdapter() != null);
    }

    @Test
    public void choosingOrganisationAndTermsSignsInAndIsRemembered() throws Exception {
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.tv_alert_cta).performClick();
        assertFalse(info.isShowing());

        // Three organisations from the data file, the fixed extra one, the hint selected.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("Reach for All", spinner.getAdapter().getItem(3));
        assertEquals(activity.getString(R.string.sigin_spinner_hint), spinner.getSelectedItem());

        spinner.setSelection(1);
        TestBackend.waitFor(() -> "com.example.lakeside".equals(PreferenceManager.getInstance().getString("parent_app_id", null)));
        assertEquals("Lakeside College", PreferenceManager.getInstance().getString("userSelectedOrg", null));
        activity.findViewById(R.id.tb_t_and_c).performClick();
        TextView signIn = activity.findViewById(R.id.tv_signin);
        assertTrue(signIn.isEnabled());
        signIn.performClick();

        assertTrue(TestBackend.tracked("university_selected") && TestBackend.tracked("login"));
        assertEquals(IntroScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A later start skips the login screen and its dialog.
        ShadowAlertDialog.reset();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(IntroScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedOrganisationListHidesProgress() throws Exception {
        // The VPN is down, as on a first start, so onCreate shows the progress layout. The failed
        // reply may already have hidden it by the end of setup.
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
        TestBackend.withServerError(() -> {
            LoginActivity failed = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertTrue(VpnStatus.isVPNDisconnected());
            View progress = failed.findViewById(R.id.ll_login_progress);
            TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
            assertNull(((Spinner) failed.findViewById(R.id.spinner_university)).getAdapter());
            return null;
        });
    }

    @Test
    public void signInStaysDisabledWithoutToggleOrOrganisation() throws Exception {
        TextView signIn = activity.findViewById(R.id.tv_signin);
        ToggleButton terms = activity.findViewById(R.id.tb_t_and_c);
        terms.performClick();
        assertTrue(terms.isChecked());
        assertFalse(signIn.isEnabled());

        spinner.setSelection(0);
        TestBackend.waitFor(signIn::isEnabled);
        terms.performClick();
        assertFalse(signIn.isEnabled());
    }
}
