/*
 * Shows a home screen with an hour-based greeting, an invite link and one student count that
 * switches between a today tab and a month tab. Both counts start from values cached in shared
 * preferences, and if either still equals the default, a fetch begins. When the VPN is
 * disconnected, the fetch waits: the fragment registers for sponsored-data state changes, starts
 * sponsored data, and onSdStateChanged then calls getStudentInfo. Otherwise the fetch runs at
 * once. Each response caches both counts, redraws only the one whose tab isDailyCountShown
 * selects, and stops sponsored data if it is available.
 */
package com.lordatra.reachall.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lordatra.reachall.R;
import com.lordatra.reachall.ReachAllApplication;
import com.lordatra.reachall.events.LordatraFirebaseAnalyticsManager;
import com.lordatra.reachall.events.EventType;
import com.lordatra.reachall.network.RetrofitApiRequest;
import com.lordatra.reachall.ui.ISdStateChanged;
import com.lordatra.reachall.ui.ShareScreen;
import com.lordatra.reachall.utils.PreferenceManager;
import com.lordatra.reachall.utils.Utility;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiVpnSdk;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Calendar;

/**
 * Acts as the click listener for its three tappable views and as the sponsored-data state callback
 * registered with the application.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ISdStateChanged {
    private HomeViewModel homeViewModel;
    private TextView mTvGreetings, mViewTodayUnderline, mViewMonthUnderline,
            mTvCount, mTvToday, mTvMonth, mTvOnlineMessage, mTvInviteFriends;
    /**
     * These "0" values are overwritten in onActivityCreated with the cached counts, or with
     * DEFAULT_COUNT when nothing is cached, and are shown exactly as text.
     */
    private String mDailyCount="0", mMonthlyCount="0";
    private RelativeLayout mRlToday, mRlMonth;
    private ImageView mIvCountIcon;
    /**
     * Records the selected tab, and the response callback reads it to choose which count to
     * redraw; true matches the initial layout, where only the today underline is visible.
     */
    private boolean isDailyCountShown = true;
    private LinearLayout mProgressLayout;
    private static String TAG = "HomeFragment";
    /**
     * Fallback for a missing cached count; finding this value in either count makes
     * onActivityCreated start a fetch.
     */
    private static final String DEFAULT_COUNT = "250";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned as is, and its children are looked up later through the
        // activity in onActivityCreated.
        View root = inflater.inflate(R.layout.fragment_new_home, null);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity's hierarchy, which contains this fragment's view by
        // the time onActivityCreated runs.
        mTvInviteFriends = getActivity().findViewById(R.id.tv_invite_friends);
        mRlToday = getActivity().findViewById(R.id.rl_today);
        mRlMonth = getActivity().findViewById(R.id.rl_month);
        mViewTodayUnderline = getActivity().findViewById(R.id.view_today_underline);
        mViewMonthUnderline = getActivity().findViewById(R.id.view_month_underline);
        // Hiding the month underline marks today as the selected tab, consistent with
        // isDailyCountShown being true.
        mViewMonthUnderline.setVisibility(View.INVISIBLE);
        mIvCountIcon = getActivity().findViewById(R.id.iv_count_icon);
        mTvCount = getActivity().findViewById(R.id.tv_count);
        mTvGreetings = getActivity().findViewById(R.id.tv_gm);
        mTvToday = getActivity().findViewById(R.id.tv_today);
        mTvMonth = getActivity().findViewById(R.id.tv_month);
        mTvOnlineMessage = getActivity().findViewById(R.id.tv_online_message);
        mTvOnlineMessage.setText(getString(R.string.student_online_msg, Utility.getUniversityName()));
        mTvInviteFriends.setOnClickListener(this);
        mRlToday.setOnClickListener(this);
        mRlMonth.setOnClickListener(this);
        // Example: on a first launch nothing is cached, both counts read "250", and the check
        // below calls callStartVpnAPI.
        mDailyCount = PreferenceManager.getInstance().getString(PreferenceManager.KEY_DAILY_COUNT, DEFAULT_COUNT);
        mMonthlyCount = PreferenceManager.getInstance().getString(PreferenceManager.KEY_MONTHLY_COUNT, DEFAULT_COUNT);
        mTvCount.setText(mDailyCount);
        isDailyCountShown = true;
        mProgressLayout = getActivity().findViewById(R.id.ll_home_progress);
        // The greeting is set only here, so it does not change while the fragment stays on screen.
        getGreetingsMessage();
        // Default counts mean nothing was fetched yet
        if (mDailyCount.equalsIgnoreCase(DEFAULT_COUNT) || mMonthlyCount.equalsIgnoreCase(DEFAULT_COUNT))
            callStartVpnAPI();
    }

    private void callStartVpnAPI() {
        // The callback is registered before sponsored data starts, so the state change that
        // follows reaches onSdStateChanged, which then performs the fetch.
        if (VpnStatus.isVPNDisconnected()) {
            showProgressBar();
            ReachAllApplication.registerSdStateCallback(this);
            SmiVpnSdk.startSponsoredData();
        }  else {
            // With the VPN not disconnected, the counts are fetched immediately and no progress is
            // shown.
            getStudentInfo();
        }
    }

    /**
     * Hours 0–11 give morning, 12–15 give afternoon and 16–23 give evening; for example 15:59 has
     * hour 15, so "Good afternoon!" is shown.
     */
    private void getGreetingsMessage() {
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        if(timeOfDay >= 0 && timeOfDay < 12){
            mTvGreetings.setText("Good morning!");
        }else if(timeOfDay >= 12 && timeOfDay < 16){
            mTvGreetings.setText("Good afternoon!");
        }else if(timeOfDay >= 16 && timeOfDay < 24){
            mTvGreetings.setText("Good evening!");
        }
    }

    private void getStudentInfo() {
        Log.d(TAG, "getStudentInfo");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so in March the request sends "2".
        int month = c.get(Calendar.MONTH);
        Log.d(TAG, "year: " + year + ", Month: " + month);
        // Each count in the response is handled separately, and an empty or null value leaves both
        // the field and the cached copy unchanged.
        RetrofitApiRequest.getInstance().getStudentCount(String.valueOf(year), String.valueOf(month), new RetrofitApiRequest.getStudentInfoCallback() {
            @Override
            public void onStudentInfoResponse(String today, String monthly) {
                Log.d(TAG, "Today: " + today + ", Monthly: " + monthly);
                if (!TextUtils.isEmpty(today)) {
                    mDailyCount = today;
                    // The count is cached before the redraw, so a later onActivityCreated reads it
                    // instead of "250" and skips the fetch unless the value is "250" itself.
                    PreferenceManager.getInstance().setString(PreferenceManager.KEY_DAILY_COUNT, mDailyCount);
                    try {
                        // Only the selected tab's count is redrawn; the other stays in its field
                        // until setDailyStudent or setMonthlyStudent shows it.
                        if (isDailyCountShown) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvCount.setText(mDailyCount);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // The exception is printed and swallowed, so the monthly branch and the
                        // stop check below still run.
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(monthly)) {
                    mMonthlyCount = monthly;
                    PreferenceManager.getInstance().setString(PreferenceManager.KEY_MONTHLY_COUNT, mMonthlyCount);
                    try {
                        // Mirrors the daily branch: the monthly count is redrawn only while the
                        // month tab is selected.
                        if (!isDailyCountShown) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvCount.setText(mMonthlyCount);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This check runs after every response, even when both counts were empty.
                if (SmiVpnSdk.getCurrentSdState() == SdState.SD_AVAILABLE) {
                    Log.d(TAG, "Stopping VPN");
                    SmiVpnSdk.stopSponsoredData();
                }

            }
        });

    }



    @Override
    public void onClick(View view) {
        // The bundle is filled only by the two tab cases, whose click event carries the preference
        // key string as its "type".
        Bundle bundle = new Bundle();
        // A click on any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tv_invite_friends:
                Log.d(TAG, "invite");
                launchShareScreen();
                break;
            case R.id.rl_today:
                Log.d(TAG, "day");
                bundle.putString("type", PreferenceManager.KEY_DAILY_COUNT);
                LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK, bundle);
                mViewTodayUnderline.setVisibility(View.VISIBLE);
                mViewMonthUnderline.setVisibility(View.INVISIBLE);
                // The colours and icon are switched before the count, so the tab looks selected
                // even when setDailyStudent starts a fetch instead of drawing a value.
                mTvToday.setTextColor(getActivity().getColor(R.color.day_enable));
                mTvMonth.setTextColor(getActivity().getColor(R.color.day_disable));
                mIvCountIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_student_day));
                setDailyStudent();
                break;
            case R.id.rl_month:
                Log.d(TAG, "month");
                bundle.putString("type", PreferenceManager.KEY_MONTHLY_COUNT);
                LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK, bundle);
                mViewTodayUnderline.setVisibility(View.INVISIBLE);
                mViewMonthUnderline.setVisibility(View.VISIBLE);
                mTvToday.setTextColor(getActivity().getColor(R.color.day_disable));
                mTvMonth.setTextColor(getActivity().getColor(R.color.day_enable));
                mIvCountIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_student_month));
                setMonthlyStudent();
                break;
        }
    }

    private void launchShareScreen() {
        Intent intent = new Intent(getContext(), ShareScreen.class);
        startActivity(intent);
    }

    /**
     * A count of "0" triggers a fetch instead of a display, and the response draws the fetched
     * count of the chosen tab.
     */
    private void setDailyStudent() {
        // The flag decides which count a later response redraws.
        isDailyCountShown = true;
        // A count is fetched here only if it is exactly "0", so a cached or default "250" is shown
        // instead of being fetched.
        if (mDailyCount.equalsIgnoreCase("0"))
            getStudentInfo();
        else {
            mTvCount.setText(mDailyCount);
        }
    }

    /**
     * Clearing the flag before any fetch makes the response redraw the monthly count rather than
     * the daily one.
     */
    private void setMonthlyStudent() {
        isDailyCountShown = false;
        if (mMonthlyCount.equalsIgnoreCase("0"))
            getStudentInfo();
        else {
            mTvCount.setText(mMonthlyCount);
        }
    }

    /**
     * The state argument is not read, so any reported state hides the progress and starts a fetch.
     */
    @Override
    public void onSdStateChanged(SdState state) {
        hideProgressBar();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fetch is posted to the UI thread, and nothing is fetched when the
                    // activity is gone or finishing.
                    getStudentInfo();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback registered in callStartVpnAPI, so state changes no longer reach this
        // destroyed fragment.
        ReachAllApplication.unRegisterSdStateCallback();
    }

    /**
     * Both progress helpers post to the UI thread and do nothing when the activity is gone or
     * finishing.
     */
    private void showProgressBar() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideProgressBar() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressLayout.setVisibility(View.GONE);
                }
            });
        }
    }

}
