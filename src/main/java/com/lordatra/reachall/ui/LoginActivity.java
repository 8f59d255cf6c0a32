/*
 * Lets a user pick a university and accept terms, then moves to the intro screens and stores a
 * flag so later launches go straight there. On create it starts sponsored data and registers for
 * SdState changes. The first state change loads the university list into the spinner while the
 * progress layout covers the wait. A spinner selection stores the chosen name and its app id in
 * preferences. Sign-in becomes usable only when a university is chosen and the toggle is checked.
 * mIsSpinnerClosed tracks whether the dropdown is open, so a regained window focus can restore the
 * matching spinner background.
 */
package com.lordatra.reachall.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lordatra.reachall.R;
import com.lordatra.reachall.ReachAllApplication;
import com.lordatra.reachall.adapters.SpinnerAdapterUniversity;
import com.lordatra.reachall.events.LordatraFirebaseAnalyticsManager;
import com.lordatra.reachall.events.EventType;
import com.lordatra.reachall.network.RetrofitApiRequest;
import com.lordatra.reachall.network.UniversityAllModel;
import com.lordatra.reachall.network.UniversityModel;
import com.lordatra.reachall.utils.PreferenceManager;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiVpnSdk;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ISdStateChanged {

    private static String TAG = LoginActivity.class.getSimpleName();

    private Spinner mSpinner = null;

    private TextView mTVSigninButton = null;

    private ToggleButton mToggleBtn = null;

    /**
     * Null until the user picks an entry other than the hint; together with the toggle it decides
     * whether sign-in is enabled.
     */
    private String mSelectedUniversity;

    /**
     * University names in spinner order, without the hint. It stays null until the list first
     * loads, and onSdStateChanged uses that to decide whether to load it.
     */
    private List<String> mSpinnerValue;

    /**
     * The server's list with a local "Reach for All" entry appended, used to map a chosen name
     * back to its app id.
     */
    private List<UniversityModel> mUniversityModelList;

    /**
     * False while the dropdown is open. getDropDownView sets it false; a selection, no selection
     * or regained focus sets it back to true.
     */
    private boolean mIsSpinnerClosed = true;

    private LinearLayout mProgressLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // If user already logged in, move to IntroScreens directly.
        if (PreferenceManager.getInstance().getBoolean("userLoggedIn", false)) {
            // Returning here skips the VPN start, the listeners and every view lookup, so none of
            // the fields below are set.
            showIntroScreens();
            return;
        }

        // Must be looked up before callStartVpnAPI, which may show it.
        mProgressLayout = findViewById(R.id.ll_login_progress);

        callStartVpnAPI();

        Bundle param = new Bundle();
        param.putString("screen_name", "login_Screen");
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.PAGE_VIEW, param);


        // Defaults to true, so the popup appears on first launch; showFirstTimeVpnInformation
        // clears the flag at once, so it shows only once.
        if (PreferenceManager.getInstance().getBoolean("isVPNinfoShown", true)) {
            showFirstTimeVpnInformation();
        }

        mSpinner = findViewById(R.id.spinner_university);
        mTVSigninButton = findViewById(R.id.tv_signin);
        mToggleBtn = findViewById(R.id.tb_t_and_c);
        // Stays disabled until enableSigninButton sees both a chosen university and a checked
        // toggle.
        mTVSigninButton.setEnabled(false);


        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Any selection event means the dropdown has closed. With two server universities
                // plus "Reach for All", mSpinnerValue has size 3 and the hint sits at position 3.
                if (!mIsSpinnerClosed) {
                    mIsSpinnerClosed = true;
                }

                // The last entry is the hint, not a university
                if (arg2 != mSpinnerValue.size()) {
                    //set style for selected spinner
                    mSpinner.setBackground(getDrawable(R.drawable.spinner_style));

                    //get selected spinner value
                    mSelectedUniversity = mSpinner.getSelectedItem().toString();
                    Log.d(TAG, "Selected university: " + mSelectedUniversity);
                    // The app id comes from a case-insensitive name match and is "" when nothing
                    // matches.
                    PreferenceManager.getInstance().setString("userSelectedOrg", mSelectedUniversity);
                    PreferenceManager.getInstance().setString("parent_app_id", getUniversityAppId(mSelectedUniversity));
                    //enable signin button if t&c is checked
                    enableSigninButton();

                    Bundle param = new Bundle();
                    param.putString("type", "spinner");
                    param.putString("univ_selected", mSelectedUniversity);
                    LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK, param);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Drops back to the unselected background when the adapter leaves no valid
                // selection.
                if (!mIsSpinnerClosed) {
                    mIsSpinnerClosed = true;
                }
                //set style for unselected spinner
                mSpinner.setBackground(getDrawable(R.drawable.spinner_unselected));

            }
        });

        mSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSpinner.setBackground(getDrawable(R.drawable.spinner_touched));
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown after the background change.
                return false;
            }
        });

        mTVSigninButton.setOnClickListener(this);
        mToggleBtn.setOnClickListener(this);

    }

    /**
     * The progress layout is shown only while the VPN is disconnected, and it is hidden once the
     * university list request ends.
     */
    private void callStartVpnAPI() {
        // The progress layout appears only while the VPN is down; getUniversityList hides it once
        // its reply arrives.
        if (VpnStatus.isVPNDisconnected()) {
            showProgressBar();
        }

        // Registers before starting sponsored data, so a state change triggered by the start can
        // reach onSdStateChanged.
        ReachAllApplication.registerSdStateCallback(this);
        SmiVpnSdk.startSponsoredData();
    }

    private void showIntroScreens() {
        // With the flag stored, the next onCreate skips this screen; finish removes the login
        // screen from the back stack.
        PreferenceManager.getInstance().setBoolean("userLoggedIn", true);
        startActivity(new Intent(this, IntroScreen.class));
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returns when the dropdown closes, including without a new choice, so the
        // background is picked from whether a university was already selected.
        if (hasFocus && !mIsSpinnerClosed) {
            mIsSpinnerClosed = true;
            if (mSpinner != null) {
                if (TextUtils.isEmpty(mSelectedUniversity)) {
                    mSpinner.setBackground(getDrawable(R.drawable.spinner_unselected));
                } else {
                    mSpinner.setBackground(getDrawable(R.drawable.spinner_style));
                }
            }
        }
    }

    private void enableSigninButton() {
        // Both conditions are required; when either is missing this method leaves the button as it
        // is.
        if (mToggleBtn.isChecked() && !TextUtils.isEmpty(mSelectedUniversity)) {
            mTVSigninButton.setEnabled(true);
            mTVSigninButton.setBackground(getDrawable(R.drawable.border_signin_clickable));
        }
    }

    private void disableSigninButton() {
        // Disables when either condition is missing, the mirror of enableSigninButton.
        if (!mToggleBtn.isChecked() || TextUtils.isEmpty(mSelectedUniversity)) {
            mTVSigninButton.setEnabled(false);
            mTVSigninButton.setBackground(getDrawable(R.drawable.border_signin_button));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in callStartVpnAPI so state changes stop reaching a
        // destroyed activity.
        ReachAllApplication.unRegisterSdStateCallback();
    }

    @Override
    public void onClick(View view) {
        Bundle param = null;
        switch (view.getId()) {
            case R.id.tv_signin:
                Log.d(TAG, "university login");
                // Sign-in does nothing until a university is chosen, even if the button were
                // enabled.
                if (!TextUtils.isEmpty(mSelectedUniversity)) {
                    param = new Bundle();
                    param.putString("univ_selected", mSelectedUniversity);
                    LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.UNIVERSITY_SELECTED, param);
                    LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.LOGIN, param);
                    showIntroScreens();
                }
                break;
            case R.id.tb_t_and_c:
                Log.d(TAG, "togggle btn");

                param = new Bundle();
                param.putString("type", "toggel_btn");
                // A ToggleButton flips its state before calling onClick, so this records the state
                // after the tap.
                param.putString("is_checked", "" + mToggleBtn.isChecked());
                LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK, param);

                if (mToggleBtn.isChecked()) {
                    enableSigninButton();
                } else {
                    disableSigninButton();
                }
                break;
        }
    }

    /**
     * Linear scan that returns the first case-insensitive name match; "reach for all" matches the
     * local entry and gives "com.lordatra.reach4all", and an unknown name gives "".
     */
    private String getUniversityAppId(String universityName) {
        String appId = "";
        for (UniversityModel model : mUniversityModelList) {
            if (universityName.equalsIgnoreCase(model.name)) {
                appId = model.appId;
                break;
            }
        }
        return appId;
    }

    private void getUniversityList() {
        RetrofitApiRequest.getInstance().getUniversityList(new RetrofitApiRequest.getUniversityListCallback() {
            @Override
            public void onResponse(UniversityAllModel data) {
                // A null reply means the request failed or got a bad status; the spinner is left
                // as it is, but the progress layout is still hidden below.
                if (data != null && data.universities != null) {
                    mUniversityModelList = new ArrayList<>();
                    // Uses the response's own list object, so appending the local entry below
                    // changes that list too.
                    mUniversityModelList = data.universities;

                    // Local entry added after the server entries, so it is always the last real
                    // university in the spinner.
                    UniversityModel reach4AllUniversity = new UniversityModel();
                    reach4AllUniversity.name = "Reach for All";
                    reach4AllUniversity.appId = "com.lordatra.reach4all";
                    reach4AllUniversity.status = "active";

                    mUniversityModelList.add(reach4AllUniversity);

                    mSpinnerValue = new ArrayList<>();

                    for (UniversityModel model : mUniversityModelList) {
                        mSpinnerValue.add(model.name);
                    }


                    // Drawing dropdown rows is taken as the sign that the dropdown is open.
                    SpinnerAdapterUniversity spinnerAdapter = new SpinnerAdapterUniversity(LoginActivity.this, 0) {

                        @Override
                        public View getDropDownView(int position, @Nullable View convertView, ViewGroup parent) {
                            if (mIsSpinnerClosed) {
                                mIsSpinnerClosed = false;
                            }
                            return super.getDropDownView(position, convertView, parent);
                        }
                    };
                    spinnerAdapter.addAll(mSpinnerValue);
                    // Hint entry is appended last and selected initially
                    spinnerAdapter.add(getString(R.string.sigin_spinner_hint));
                    mSpinner.setAdapter(spinnerAdapter);
                    mSpinner.setSelection(spinnerAdapter.getCount());
                }

                // Runs on every reply, success or failure, so the progress layout never stays on
                // screen after the request ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showProgressBar() {
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressLayout.setVisibility(View.GONE);
    }

    private void showFirstTimeVpnInformation() {
        // The flag is cleared before the dialog is shown, so the popup does not appear again even
        // if the activity is recreated while it is open.
        PreferenceManager.getInstance().setBoolean("isVPNinfoShown", false);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_alert, null);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        TextView ctaButton = alertLayout.findViewById(R.id.tv_alert_cta);

        alertDialog.setView(alertLayout);
        // Not cancelable, so only the call-to-action button closes the popup.
        alertDialog.setCancelable(false);

        final AlertDialog dialog = alertDialog.create();

        try {
            // A transparent window background lets the custom layout's own shape show; the catch
            // covers a dialog with no window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle param = new Bundle();
                param.putString("type", "VPN info popup");
                LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK, param);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onSdStateChanged(SdState state) {
        // Hops to the UI thread, because getUniversityList's reply changes views and the
        // mSpinnerValue check must not race with it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loaded once, so a later state change keeps the list and the user's choice.
                if (mSpinnerValue == null) {
                    // A failed load leaves mSpinnerValue null, so the next state change tries
                    // again.
                    getUniversityList();
                }
            }
        });
    }

}
