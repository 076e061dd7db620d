/*
 * Shows the user's apps in a list and opens the one the user taps. onCreateView fills the
 * RecyclerView from PreviewDataHelper's app list, or shows the empty view when there is none. Each
 * tap logs an analytics event and calls loadData, which fetches the app's main model by account
 * name and then either reports an expired trial or starts StageSplashActivity. Scrolling near the
 * end calls getApps, which appends further pages to the same list. The pending main-model request
 * is kept in a field so that onStop can cancel it.
 */
package com.miralio.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.miralio.DynamicConstants;
import com.miralio.activities.StageSplashActivity;
import com.miralio.adapters.AppListAdapter;
import com.miralio.constants.PreviewConstants;
import com.miralio.coreui.helpers.EndlessRecyclerViewScrollListener;
import com.miralio.coreui.helpers.ItemClickSupport;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.LegacyProgressViewHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.PreviewDataHelper;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.helpers.UtilManager;
import com.miralio.interfaces.FragmentComponent;
import com.miralio.manager.PreviewAPIRequestManager;
import com.miralio.models.AppListResponse;
import com.miralio.models.MainModel;
import com.miralio.preview.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppListFragment extends BaseFragment {
    /**
     * Backs the adapter; getApps appends to this same instance and then notifies the adapter, so
     * rows and positions stay in step.
     */
    List<AppListResponse> list;
    AppListAdapter adapter;
    @BindView(R.id.app_list)
    RecyclerView mAppList;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    /**
     * The item tapped most recently, reassigned on every click.
     */
    private AppListResponse accountModel;
    /**
     * The main model most recently received; it is sent to StageSplashActivity as the liveObj
     * extra.
     */
    private MainModel liveObj;
    Unbinder unbinder;
    SharedPrefHelper sharedPrefHelper;
    NetworkHelper networkHelper;
    private LegacyProgressViewHelper mProgressViewHelper;
    /**
     * Only the latest request is held, so onStop cancels just that one.
     */
    private Call<MainModel> mMainModelCall;

    public AppListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_app_list, container, false);
        // Binding must run before the list and empty-view fields are used below; onDestroyView
        // releases it.
        unbinder = ButterKnife.bind(this, view);
        mProgressViewHelper = new LegacyProgressViewHelper(getActivity());

        sharedPrefHelper = UtilManager.sharedPrefHelper();
        networkHelper = UtilManager.networkHelper();

        list = PreviewDataHelper.getAppList();
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // With no stored apps, neither the adapter nor the layout manager is attached; the list is
        // hidden and the empty view is shown instead.
        if (null != list && !list.isEmpty()) {
            adapter = new AppListAdapter(getActivity(), list);
            mAppList.setAdapter(adapter);
            mAppList.setLayoutManager(mLayoutManager);
        } else {
            mAppList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }


        // The position indexes list directly, because the adapter was built on the same list.
        ItemClickSupport.addTo(mAppList).setOnItemClickListener((recyclerView, position, v) -> {
            accountModel = list.get(position);

            Bundle params = new Bundle();
            params.putString(PreviewConstants.ANALYTICS_APP_NAME_IDENTIFIER, accountModel.name);
            params.putString(PreviewConstants.ANALYTICS_PACKAGE_IDENTIFIER, accountModel.packageModel.packageName);

            // Logs the standard app-open event with the app name and package name before loading
            // starts.
            FirebaseAnalytics
                    .getInstance(getActivity())
                    .logEvent(FirebaseAnalytics.Event.APP_OPEN, params);

            loadData(list.get(position));

        });

        mAppList.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Requests one page beyond the one the listener reports; for example, page 2
                // fetches page 3.
                getApps(page + 1);
            }
        });


        return view;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancelling makes onFailure see isCanceled, so the dialog closes without an error toast.
        if (mMainModelCall != null)
            mMainModelCall.cancel();
    }

    private void loadData(AppListResponse accountModel) {
        // The app key goes into a static field before any check, so it is set even when the
        // account name is rejected below.
        DynamicConstants.AppKey = accountModel.appKey;
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.connecting), getResources().getString(R.string.please_wait), true);
        // Requests only for a non-empty account name other than "0"; otherwise the dialog is
        // closed at once and nothing else happens.
        if ((accountModel.accountName != null && !accountModel.accountName.isEmpty()) && !accountModel.accountName.equals("0")) {
            try {
                mMainModelCall = new RequestHelper().getPreviewAPIService().getMainJSON(accountModel.accountName);

                mMainModelCall.enqueue(new Callback<MainModel>() {
                    @Override
                    public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                        progressDialog.dismiss();
                        // A response without a body, such as one with an error status, is reported
                        // with the generic error toast.
                        if (response.body() != null) {
                            liveObj = response.body();
                            // An expired trial shows a dialog that closes only through its button,
                            // and nothing is opened.
                            if (liveObj.isTrialExpired()) {
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.app_list_dialog_title_sorry)
                                        .content(getResources().getString(R.string.app_list_dialog_content_trial_expired))
                                        .cancelable(false)
                                        .positiveText(R.string.OK)
                                        .show();
                            } else {
                                Intent intent = new Intent(getActivity(), StageSplashActivity.class);
                                intent.putExtra("liveObj", liveObj);
                                // Navigation data for the same account name travels with the main
                                // model, and the username is saved before the activity starts.
                                intent.putExtra("navObj", new ApiRequestManager().getNavigationJSON(accountModel.accountName));
                                sharedPrefHelper.setUsername(accountModel.accountName);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MainModel> call, Throwable t) {
                        // A failure or cancellation closes the dialog; only a failure shows the
                        // generic error.
                        progressDialog.dismiss();
                        if (!call.isCanceled()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                // Errors raised while building or enqueuing the call land here; the dialog is
                // closed and the generic error is shown.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public Fragment injectFragment(FragmentComponent fragmentComponent) {
        // Passes this fragment to the component for injection and returns it, so the caller gets
        // the injected instance.
        fragmentComponent.inject(this);
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void getApps(int page) {
        // The progress view stays up for the whole request and is dismissed on both success and
        // error.
        mProgressViewHelper.show();
        new PreviewAPIRequestManager().getApps(new PreviewAPIRequestManager.PreviewAPICallback<List<AppListResponse>>() {
            @Override
            public void onSuccess(List<AppListResponse> appListResponses) {
                mProgressViewHelper.dismiss();
                // Appends the new page to the shared list and redraws all rows.
                list.addAll(appListResponses);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                mProgressViewHelper.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }, page);
    }
}
