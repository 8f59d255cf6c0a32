package com.lordatra.freezone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatra.freezone.AppConfig;
import com.lordatra.freezone.event.EventReporter;
import com.lordatra.freezone.interfaces.IEventCallback;
import com.lordatra.freezone.interfaces.VpnController;
import com.lordatra.freezone.model.AppModel;
import com.lordatra.freezone.ui.chat.ChatFragment;
import com.lordatra.freezone.viewmodel.AppListViewModel;
import com.lordatra.smi.R;
import com.lordatra.smi.SmiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One freezone tab: the organisation's apps of one category (arguments "category", "orgAppId",
 * optional "deepLink" = web link of the app to open). A picked app is launched through AppConfig;
 * web apps open in the web view (with the chat on Live), others start or open their store page.
 */
public class LordatraFragment extends LordatraBaseFragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AppModel> shownApps = new ArrayList<>();
    private IEventCallback eventListener;
    private String category;
    private RecyclerView appList;
    private WebView webView;
    private View chatContainer;
    private AppModel openApp;
    private VpnController limitCallback;

    public void setEventListener(IEventCallback listener) {
        eventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        category = args.getString("category");
        AppConfig config = AppConfig.getInstance();
        config.setOwnPackage(requireContext().getPackageName());
        config.setReferrer(args.getString("orgAppId"));
        if (args.getString("deepLink") != null) {
            config.setPendingLink(args.getString("deepLink"));
        }
        limitCallback = result -> mainHandler.post(() -> {
            if (isAdded()) {
                FreezoneUiUtils.showAlert(requireActivity(), AppConfig.buildAlertBundle(AppConfig.getLimitReachedTitle(),
                        AppConfig.getFupDescription(), getString(R.string.fz_ok), null, 0));
            }
        });
        config.setLimitCallback(limitCallback);

        View view = inflater.inflate(R.layout.fragment_lordatra, container, false);
        appList = view.findViewById(R.id.rv_freezone_apps);
        webView = view.findViewById(R.id.wv_freezone);
        chatContainer = view.findViewById(R.id.fl_freezone_chat);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setAdapter(new AppAdapter());
        showApps(config.getAppList());
        if (AppConfig.isAppFetchDue()) {
            new ViewModelProvider(this).get(AppListViewModel.class).getApps().observe(getViewLifecycleOwner(), apps -> {
                if (apps != null) {
                    if (config.getAppList() == null || !AppConfig.areAppListsEqual(apps, config.getAppList())) {
                        config.updateAppList(apps);
                    }
                    AppConfig.markAppFetchTime();
                    showApps(apps);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A fragment shown after this one may have set its own callback already.
        if (AppConfig.getInstance().getLimitCallback() == limitCallback) {
            AppConfig.getInstance().setLimitCallback(null);
        }
        super.onDestroyView();
    }

    private void showApps(List<AppModel> apps) {
        shownApps.clear();
        shownApps.addAll(AppConfig.filterAppsByCategory(category, apps));
        appList.getAdapter().notifyDataSetChanged();
        AppConfig config = AppConfig.getInstance();
        AppModel linked = config.getPendingLink() == null ? null : AppConfig.findAppByWebLink(shownApps, config.getPendingLink());
        if (linked != null) {
            config.setPendingLink(null);
            open(linked);
        }
    }

    private void open(AppModel model) {
        if (eventListener != null) {
            eventListener.onAssetSelected(model.getAppId());
        }
        openApp = model;
        AppConfig.fupAppName = model.getName();
        AppConfig.getInstance().launchApp(requireActivity(), model, result -> mainHandler.post(() -> onLaunched(model, result)));
    }

    private void onLaunched(AppModel model, SmiResult result) {
        if (eventListener != null) {
            eventListener.sdStatusChanged(String.valueOf(result.getSdState()), String.valueOf(result.getSdReason()));
        }
        if (!isAdded() || model != openApp) {
            return;
        }
        if ("web".equalsIgnoreCase(model.getType())) {
            FreezoneUiUtils.setState(true, false);
            appList.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(model.getWebLink());
            if ("live".equalsIgnoreCase(category)) {
                Bundle chatArgs = new Bundle();
                chatArgs.putString("channelId", model.getAppId());
                ChatFragment chat = new ChatFragment();
                chat.setArguments(chatArgs);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_freezone_chat, chat).commit();
                chatContainer.setVisibility(View.VISIBLE);
            }
            if (eventListener != null) {
                eventListener.onWebViewInit();
            }
            return;
        }
        FreezoneUiUtils.setState(false, false);
        Intent launch = requireContext().getPackageManager().getLaunchIntentForPackage(model.getAppId());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getStoreLink()));
            EventReporter.reportStoreLaunch(model.getAppId(), model.getName(), model.getStoreLink(), category);
        }
        startActivity(launch);
    }

    @Override
    public boolean onBackPressed() {
        if (webView == null || webView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        FreezoneUiUtils.setState(false, true);
        openApp = null;
        webView.setVisibility(View.GONE);
        chatContainer.setVisibility(View.GONE);
        appList.setVisibility(View.VISIBLE);
        for (androidx.fragment.app.Fragment chat : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(chat).commit();
        }
        if (eventListener != null) {
            eventListener.onWebViewExit();
        }
        return true;
    }

    private final class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppModel model = shownApps.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(model.getName());
            holder.itemView.setOnClickListener(v -> open(model));
        }

        @Override
        public int getItemCount() {
            return shownApps.size();
        }
    }
}
