/*
 * Hosts three bottom tabs (home, live and classroom) and swaps the matching fragment into one
 * container whenever a tab is selected. tabTitles and the two icon arrays are indexed by tab
 * position, and the styling helpers use that index for each tab's custom view. onCreate builds the
 * tabs, loads home directly and then registers this activity as the tab listener. A launch URI
 * with a query string passes that query to the live tab as deepLink. Tab switches and
 * IEventCallback events are sent to the analytics manager, and Back goes to the hosted fragments
 * first.
 */
package com.lordatra.reachall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lordatra.freezone.interfaces.IEventCallback;
import com.lordatra.freezone.ui.LordatraBaseFragment;
import com.lordatra.freezone.ui.LordatraFragment;
import com.lordatra.reachall.events.LordatraFirebaseAnalyticsManager;
import com.lordatra.reachall.events.EventType;
import com.lordatra.reachall.ui.home.HomeFragment;
import com.lordatra.reachall.utils.PreferenceManager;
import com.lordatra.reachall.utils.Utility;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MainActivity extends AppCompatActivity implements IEventCallback, TabLayout.OnTabSelectedListener {

    private static String TAG = "MainActivity";
    TabLayout tabLayout;
    /**
     * The titles and both icon arrays are parallel, with one entry for each tab position 0 to 2. A
     * tab count larger than their length would throw while styling.
     */
    private String[] tabTitles;
    private int[] imageResIdSelected;
    private int[] imageResIdUnSelected;
    /**
     * This organisation id is passed to the live and classroom fragments as orgAppId.
     */
    private String mUniversityAppId;

    private View getTabViewSelected(int pos, View tabView) {
        TextView tab = tabView.findViewById(R.id.tv_tab_title);
        tab.setText(tabTitles[pos]);
        // The selected style applies the selected color and icon. It also gives the underline view
        // the title text and makes it visible.
        tab.setTextColor(getColor(R.color.tab_name_selected));
        final ImageView icon = tabView.findViewById(R.id.iv_img_tab);
        icon.setImageResource(imageResIdSelected[pos]);

        final TextView line = tabView.findViewById(R.id.tab_view_underline);
        line.setText(tabTitles[pos]);
        line.setVisibility(View.VISIBLE);
        return tabView;
    }

    private View getTabViewUnselected(int pos, View tabView) {
        TextView tab = tabView.findViewById(R.id.tv_tab_title);
        tab.setText(tabTitles[pos]);
        tab.setTextColor(getColor(R.color.tab_name_unselected));
        final ImageView icon = tabView.findViewById(R.id.iv_img_tab);
        icon.setImageResource(imageResIdUnSelected[pos]);

        final TextView line = tabView.findViewById(R.id.tab_view_underline);
        // INVISIBLE keeps the underline's space, unlike GONE, so the tab's layout does not shift
        // between states.
        line.setVisibility(View.INVISIBLE);
        return tabView;
    }

    /**
     * Replaces whatever is in fragment_container, and the commit runs later on the main thread
     * rather than before this returns. For null, which happens for a tab position outside 0 to 2,
     * it changes nothing and returns false.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    private void selectPage(int pageIndex) {
        // Moves the indicator at once. select() then fires onTabSelected only if the tab was not
        // already selected; reselecting reaches the empty onTabReselected instead.
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        tabLayout.getTabAt(pageIndex).select();
    }

    /**
     * Holds the query part of the launch URI. It is set once in onCreate and never cleared, so
     * every later switch to the live tab passes it again.
     */
    String deepLink = null;

    private void setActionBarCustomView(String title) {
        // Each call inflates a fresh title view with no parent. Any failure, such as a missing
        // action bar, is logged and the bar keeps its previous view.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        try {
            @SuppressLint("InflateParams") View view = mInflater.inflate(R.layout.layout_actionbar, null);
            TextView tv = view.findViewById(R.id.tv_actionbar_title);
            tv.setText(title);
            getSupportActionBar().setCustomView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFirstTimeVpnInformation() {
        PreferenceManager.getInstance().setBoolean("isVPNinfoShown", false);
        View view = getLayoutInflater().inflate(R.layout.layout_alert, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        TextView tvCTA = view.findViewById(R.id.tv_alert_cta);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The call-to-action click is tracked as a CLICK of type "VPN info popup" before the
        // dialog closes. Because the dialog is not cancelable, Back and outside touches do not
        // dismiss it.
        tvCTA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type","VPN info popup");
                LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK,
                        bundle);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateTabView(int pageIndex) {
        Log.d(TAG, "updateTabView: " + pageIndex + ", total count: " + tabLayout.getTabCount());
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Each tab gets a newly inflated layout_tab_item, styled as selected for pageIndex
                // and as unselected otherwise. An exception stops the loop partway through and is
                // only logged.
                View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null);
                if (i == pageIndex) {
                    tabLayout.getTabAt(i).setCustomView(getTabViewSelected(i, v));
                } else {
                    tabLayout.getTabAt(i).setCustomView(getTabViewUnselected(i, v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments are asked in the manager's order, and the first LordatraBaseFragment that
        // returns true consumes Back. If none does, the default handling runs.
        boolean handled = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof LordatraBaseFragment) {
                handled = ((LordatraBaseFragment) fragment).onBackPressed();
                if (handled) {
                    break;
                }
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The custom title view is installed with an empty title, and the bar stays hidden on the
        // home tab. onTabSelected shows the bar with a title for the other two tabs.
        if (getSupportActionBar() != null) {
            setActionBarCustomView("");
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setBackgroundDrawable(getDrawable(R.color.colorWhite));
            getSupportActionBar().hide();
        }
        tabTitles = new String[]{
                getString(R.string.title_home), getString(R.string.title_live),
                getString(R.string.title_classroom)
        };

        imageResIdSelected = new int[]{
                R.drawable.ic_home_selected,
                R.drawable.ic_streaming_selected,
                R.drawable.ic_classroom_selected
        };

        imageResIdUnSelected = new int[]{
                R.drawable.ic_home_unselected,
                R.drawable.ic_streaming_unselected,
                R.drawable.ic_classroom_unselected
        };
        mUniversityAppId = PreferenceManager.getInstance().getString("parent_app_id", null);
        // A missing or empty parent_app_id falls back to this app's package name.
        if (TextUtils.isEmpty(mUniversityAppId)) {
            mUniversityAppId = this.getPackageName();
        }
        Log.d(TAG, "Parent App Id : " + mUniversityAppId);
        tabLayout = findViewById(R.id.tl_main_screen);
        // TabLayout selects the first tab it receives, before any listener exists, so home is
        // loaded explicitly below rather than through onTabSelected.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        updateTabView(0);
        loadFragment(new HomeFragment());
        // Registered only after the initial load. From here on, both selectPage and user taps go
        // through onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();


        Log.d("DEV", "action : " + action + " data : " + data);
        if (data != null) {
            String url = data.toString();
            if (!url.isEmpty() && url.contains("?")) {
                // Keeps everything after the first '?', so a URI ending "?asset=5&x=1" gives
                // "asset=5&x=1". selectPage(1) then runs onTabSelected, which puts this value in
                // the live tab's arguments.
                deepLink = url.substring(url.indexOf('?') + 1);
                //Switch to the live tab
                selectPage(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Tracked before super.onDestroy on every destroy, including one caused by a configuration
        // change.
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.APP_EXIT, null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        //USE  onTabSelected method when user Tap tab select
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.d(TAG, "onTabSelected()");
        Fragment newFragment = null;
        // The analytics payload gets type bottom_navigator here and page_selected in each case. A
        // position outside 0 to 2 is still tracked, without page_selected, and loads nothing.
        Bundle bundle  = new Bundle();
        bundle.putString("type","bottom_navigator");
        switch (tab.getPosition()) {
            case 0: {
                newFragment = new HomeFragment();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                Log.d("DEV", "Load home fragment");
                bundle.putString("page_selected","Home");
            }
            break;
            case 1: {
                // Live and classroom both use LordatraFragment with this activity as the event
                // listener. They differ only in category, action bar title and the deepLink
                // argument, which only live receives.
                newFragment = new LordatraFragment();
                ((LordatraFragment) newFragment).setEventListener(this);
                Bundle args = new Bundle();
                args.putString("UserId", "user_demo");
                args.putString("category", "live");
                args.putString("orgAppId", mUniversityAppId);
                if (deepLink != null)
                    args.putString("deepLink", deepLink);
                newFragment.setArguments(args);
                if (getSupportActionBar() != null) {
                    setActionBarCustomView("Live");
                    getSupportActionBar().show();
                }
                bundle.putString("page_selected","Streaming");
                Log.d("DEV", "Load dashboard fragment");
            }
            break;
            case 2: {
                newFragment = new LordatraFragment();
                ((LordatraFragment) newFragment).setEventListener(this);
                Bundle args = new Bundle();
                args.putString("UserId", "user_demo");
                args.putString("category", "classroom");
                args.putString("orgAppId", mUniversityAppId);
                newFragment.setArguments(args);
                if (getSupportActionBar() != null) {
                    setActionBarCustomView("Classroom");
                    getSupportActionBar().show();
                }
                bundle.putString("page_selected","Classroom");
                Log.d("DEV", "Load Classroom fragment");
            }
            break;
        }
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.CLICK, bundle);
        loadFragment(newFragment);
        // After the swap, the tab's own custom view is restyled as selected, while onTabUnselected
        // restyles the tab being left.
        View v = tab.getCustomView();
        if (v != null) {
            getTabViewSelected(tab.getPosition(), v);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View v = tab.getCustomView();
        if (v != null) {
            getTabViewUnselected(tab.getPosition(), v);
        }
    }

    @Override
    public void sdStatusChanged(String state, String error) {
        Log.d(TAG, "SD_STATUS Event");
        Bundle params = new Bundle();
        // state becomes the bundle key and error its value, so each state is recorded under its
        // own parameter name.
        params.putString(state, error);
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.SD_STATUS, params);
    }

    @Override
    public void onAssetSelected(String assetId) {
        Log.d(TAG, "ASSET_CLICKED Event");
        // The id is stored through Utility before the ASSET_CLICKED event is tracked.
        Utility.setAssetId(assetId);
        Bundle params = new Bundle();
        params.putString("asset_id",assetId);
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.ASSET_CLICKED, params);
    }

    @Override
    public void onWebViewExit() {
        Log.d(TAG, "WEB_VIEW_EXIT Event");
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.WEB_VIEW_EXIT, null);
    }

    @Override
    public void onWebViewInit() {
        Log.d(TAG, "WEB_VIEW_INIT Event");
        LordatraFirebaseAnalyticsManager.getInstance().trackEvent(EventType.WEB_VIEW_INIT, null);
    }
}
