/*
 * Lists example apps from Firestore, filters them by category and, on a tap, either opens the
 * app's link with ACTION_VIEW or loads a live preview of it. After the view is created, categories
 * are fetched first and their callback fetches the applications, so the adapter always gets the
 * sorted category list. applicationList holds every fetched app, while dataList holds what the
 * adapter shows and is swapped by the category dialog. A preview runs in two stages: loadData
 * fetches the main model with Retrofit, then Job downloads the tab bar and splash images and
 * starts StageSplashActivity. onDestroyView cancels whichever stage is pending and then unbinds
 * the views.
 */
package com.miralio.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.Query;
import com.miralio.DynamicConstants;
import com.miralio.activities.StageSplashActivity;
import com.miralio.adapters.ExampleAppListAdapter;
import com.miralio.constants.Constants;
import com.miralio.coreui.helpers.ItemClickSupport;
import com.miralio.helpers.ApiRequestManager;
import com.miralio.helpers.RequestHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.interfaces.FragmentComponent;
import com.miralio.manager.FirestoreManager;
import com.miralio.models.ApplicationCategory;
import com.miralio.models.ExampleApplication;
import com.miralio.models.MainModel;
import com.miralio.preview.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExampleAppListFragment extends BaseFragment {

    /**
     * Type codes are compared with ExampleApplication.type ignoring case: "M" loads the preview in
     * this app, "C" opens the link outside it, and any other type does nothing on a tap.
     */
    private static final String EXAMPLE_APPLICATION_CUSTOMER_TYPE = "C";
    private static final String EXAMPLE_APPLICATION_MIRALIO_TYPE = "M";
    /**
     * Firestore collection paths for the apps and the categories, each read through
     * FirestoreManager's locale filter.
     */
    private static final String FIRE_STORE_EXAMPLE_APPLICATION_MENU_ITEMS_PATH = "applications";
    private static final String FIRE_STORE_EXAMPLE_APPLICATION_CATEGORIES_MENU_ITEMS_PATH = "applicationCategories";

    @BindView(R.id.app_list)
    RecyclerView mAppList;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.search_layout)
    ConstraintLayout searchLayout;
    @BindView(R.id.category_text_view)
    TextView selectedCategoryTextView;
    @BindView(R.id.note_empty_text)
    TextView emptyTextView;
    ExampleAppListAdapter adapter;

    SharedPrefHelper sharedPrefHelper;

    ExampleApplication exampleApplication;

    /**
     * dataList is null until the first load and afterwards always matches what the adapter shows,
     * so a tapped position indexes it directly.
     */
    private List<ExampleApplication> applicationList = new ArrayList<>(), dataList = null;
    private List<ApplicationCategory> categoryList = new ArrayList<>();
    /**
     * Index into the dialog's items, where 0 means all and index i means categoryList.get(i - 1).
     */
    private int selectedCategoryIndex = 0;

    private MainModel liveObj;
    /**
     * Both are kept in fields only so onDestroyView can cancel them.
     */
    private Job mAsyncTask;
    private Call<MainModel> mMainModelCall;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_app_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        sharedPrefHelper = new SharedPrefHelper(getActivity());

        // The position is valid for dataList because each adapter is built from the same list
        // object that dataList points to.
        ItemClickSupport.addTo(mAppList).setOnItemClickListener((recyclerView, position, v) -> {
            exampleApplication = dataList.get(position);
            if (exampleApplication.type.equalsIgnoreCase(EXAMPLE_APPLICATION_MIRALIO_TYPE)) {
                loadData(dataList.get(position).link);
            } else if (exampleApplication.type.equalsIgnoreCase(EXAMPLE_APPLICATION_CUSTOMER_TYPE)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataList.get(position).link));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(v -> {
            // "All" goes first so dialog indexes are shifted by one: with categories [A, B],
            // picking index 2 selects B and index 0 clears the filter.
            List<String> selectedCategories = new ArrayList<>();
            selectedCategories.add(getString(R.string.preview_category_selection_all));
            for (int i = 0; i < categoryList.size(); i++) {
                selectedCategories.add(categoryList.get(i).name);
            }

            new MaterialDialog.Builder(getActivity())
                    .title(R.string.preview_category_selection_title)
                    .items(selectedCategories)
                    .itemsCallbackSingleChoice(selectedCategoryIndex, (dialog, itemView, which, text) -> {
                        selectedCategoryIndex = which;

                        if (which != 0) {
                            selectedCategoryTextView.setText(categoryList.get(which - 1).name);
                            getApplications(categoryList.get(which - 1).name);
                        } else {
                            selectedCategoryTextView.setText(getString(R.string.preview_category_selection_all));
                            getApplications(null);
                        }
                        return false;
                    })
                    .show();
        });
        emptyTextView.setText(R.string.preview_example_no_app_description);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only categories are requested here; the application fetch starts from their callback.
        getApplicationCategories();
    }

    private void getApplicationCategories() {
        // The lambda parameter shadows the field, so this.categoryList is needed to replace the
        // field with the sorted result.
        new FirestoreManager<ApplicationCategory>().getFirestoreItemsWithLocaleFilter(FIRE_STORE_EXAMPLE_APPLICATION_CATEGORIES_MENU_ITEMS_PATH, categoryList, ApplicationCategory.class, categoryList -> {
            // Sorts by ApplicationCategory's natural order, which also sets the dialog order.
            Collections.sort(categoryList);
            this.categoryList = categoryList;
            getApplications();
        });
    }

    private void getApplications() {
        Query nextQuery = new FirestoreManager<ExampleApplication>().getLocaleFilteredQuery(FIRE_STORE_EXAMPLE_APPLICATION_MENU_ITEMS_PATH);
        // A fresh list is handed to FirestoreManager so the old one is not filled again.
        applicationList = new ArrayList<>();

        new FirestoreManager<ExampleApplication>().execute(nextQuery, applicationList, ExampleApplication.class, new FirestoreManager.FirestoreFetchCollectionListener<ExampleApplication>() {
            @Override
            public void onSuccess(@NonNull List<ExampleApplication> data) {
                // Sorts by ExampleApplication's natural order before the list is shown.
                Collections.sort(data);
                applicationList = data;
                // Both fields point to the same list, so choosing all later shows it unchanged and
                // without copying.
                dataList = data;
                // The layout manager is set only here; the filter method reuses the one attached
                // by this first load.
                final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

                if (data == null || data.isEmpty()) {
                    mAppList.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter = new ExampleAppListAdapter(getActivity(), dataList, categoryList);
                    mAppList.setAdapter(adapter);
                    mAppList.setLayoutManager(mLayoutManager);
                    mAppList.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With a category name, keeps the apps whose badges contain that name, e.g. "Food" keeps an
     * app with badges [Food, Travel]; with null it shows every app.
     */
    private void getApplications(String badge) {
        dataList = new ArrayList<>();
        if (badge == null) {
            // This is the same list object as applicationList, not a copy.
            dataList = applicationList;
        } else {
            for (int i = 0; i < applicationList.size(); i++) {
                if (applicationList.get(i).badges.contains(badge)) {
                    dataList.add(applicationList.get(i));
                }
            }
        }

        if (dataList == null || dataList.isEmpty()) {
            mAppList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is built for every filter rather than updating the current one.
            adapter = new ExampleAppListAdapter(getActivity(), dataList, categoryList);
            mAppList.setAdapter(adapter);
            mAppList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void loadData(String idOrPath) {
        // The selected app's key is stored in a static field before any request for it is made.
        DynamicConstants.AppKey = exampleApplication.appKey;
        // The dialog is dismissed on every path: response, failure, thrown exception, or no link.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getResources()
                .getString(R.string.connecting), getResources()
                .getString(R.string.please_wait), true);
        // Fixed order that Job relies on: index 0 is the tab bar background and index 1 the splash
        // image.
        List<String> fileURLs = new ArrayList<>();

        // An empty link, or "0", means there is nothing to load.
        if (idOrPath != null && !idOrPath.isEmpty() && !idOrPath.equals("0")) {
            try {
                mMainModelCall = new RequestHelper().getPreviewAPIService().getMainJSON(idOrPath);
                mMainModelCall.enqueue(new Callback<MainModel>() {
                    @Override
                    public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                        progressDialog.dismiss();
                        if (response.body() != null) {

                            // Job later reads this field to put the model into the intent.
                            liveObj = response.body();

                            if (liveObj.isTrialExpired()) {
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.app_list_dialog_title_sorry)
                                        .content(getResources().getString(R.string.app_list_dialog_content_trial_expired))
                                        .cancelable(false)
                                        .positiveText(R.string.OK)
                                        .show();
                            } else {
                                if (liveObj.getTabBarBackgroundImageName() != null) {
                                    fileURLs.add(liveObj.getTabBarBackgroundImageName().getImageURL());
                                } else {
                                    // The empty entry keeps the splash URL at index 1; Job skips
                                    // empty URLs.
                                    fileURLs.add("");
                                }

                                if (liveObj.getSplashImage() != null) {
                                    fileURLs.add(liveObj.getSplashImage().getImageURL());

                                    // Constructing Job shows its own progress dialog, since its
                                    // field initializer calls ProgressDialog.show.
                                    mAsyncTask = new Job();
                                    // THREAD_POOL_EXECUTOR runs the task in parallel instead of on
                                    // AsyncTask's default serial executor.
                                    mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            fileURLs.get(0),
                                            fileURLs.get(1));
                                } else {
                                    // Without a splash image nothing is downloaded and the preview
                                    // does not start.
                                    new MaterialDialog.Builder(getActivity())
                                            .title(com.applyze.R.string.app_name)
                                            .content(getResources().getString(R.string.empty_splash_warning))
                                            .cancelable(false)
                                            .positiveText(R.string.OK)
                                            .show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MainModel> call, Throwable t) {
                        progressDialog.dismiss();
                        // A call cancelled as the view goes is no error to show.
                        if (!call.isCanceled()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public Fragment injectFragment(FragmentComponent component) {
        // Injects this fragment's dependencies through the given component and returns it.
        component.inject(this);
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Whatever is still loading would answer a screen that is gone.
        if (mMainModelCall != null)
            mMainModelCall.cancel();
        if (mAsyncTask != null)
            mAsyncTask.cancel(true);
        // Unbinding comes after the cancels; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Downloads the preview images, then starts StageSplashActivity with the app model and
     * navigation data. Its progress dialog is created and shown as soon as the task object is
     * constructed. A failed download cancels the task, so nothing starts.
     */
    private class Job extends AsyncTask<String, String, String> {

        /**
         * Field initializers run on the thread that creates the task, here the main thread inside
         * onResponse, so the dialog is already visible before execution starts.
         */
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), getResources()
                .getString(R.string.connecting), getResources()
                .getString(R.string.please_wait), true);
        final Intent newIntent = new Intent(getActivity(), StageSplashActivity.class);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread; the show is posted through the activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                int count;
                // Sum of the content lengths of both files, used as the denominator for progress.
                int totalFileLength = 0;
                /**
                 * Get the total length of file.
                 */
                for (String url : urls) {
                    // Skips the empty placeholder and the literal text "null".
                    if (!url.isEmpty() && !url.equals("null")) {
                        String[] splitURL = url.split("/");
                        // Only the last path segment is URL-encoded, e.g. "my image.png" becomes
                        // "my+image.png", before the length request is sent.
                        String encodedData = URLEncoder.encode(splitURL[splitURL.length - 1], "UTF-8");

                        URL encodedURL = new URL(url.replace(splitURL[splitURL.length - 1], encodedData));
                        URLConnection conn = encodedURL.openConnection();
                        conn.connect();
                        totalFileLength += conn.getContentLength();
                        // The connection is opened only to read its content length, so its stream
                        // is closed straight away.
                        conn.getInputStream().close();
                    }
                }

                long totalRead = 0;
                /**
                 * Downloading files
                 */
                for (String fileURL : urls) {
                    if (!fileURL.isEmpty() && !fileURL.equals("null")) {
                        String[] splitURL = fileURL.split("/");
                        // The file is saved under its last path segment in
                        // Constants.Miralio_Preferences_FilePath.
                        String fileName = splitURL[splitURL.length - 1];
                        URL downloadURL = new URL(fileURL);
                        // Both streams are closed when the block ends, also when a read or write
                        // fails.
                        try (InputStream input = new BufferedInputStream(downloadURL.openStream(), 8192);
                             OutputStream output = new FileOutputStream(Constants.Miralio_Preferences_FilePath + "/" + fileName)) {

                            byte[] data = new byte[1024];

                            // Progress counts bytes across both files: with lengths 3000 and 1000,
                            // after 2000 bytes of the first file it publishes 2000 * 100 / 4000 =
                            // 50.
                            while ((count = input.read(data)) != -1) {
                                // totalRead is a long, so multiplying by 100 happens in long
                                // arithmetic before the division.
                                totalRead += count;

                                // publishing the progress....
                                // After this onProgressUpdate will be called
                                publishProgress("" + (int) ((totalRead * 100) / totalFileLength));

                                // writing data to file
                                output.write(data, 0, count);
                            }

                            // flushing output
                            output.flush();
                        }
                    }
                }

                // liveObj was set in onResponse before this task was started.
                newIntent.putExtra("liveObj", liveObj);

                // Navigation data for the tapped app's link is requested here, off the main
                // thread.
                newIntent.putExtra("navObj", new ApiRequestManager().getNavigationJSON(exampleApplication.link));


            } catch (Exception e) {
                e.printStackTrace();
                // A task cancelled as the view goes shows no error.
                if (!isCancelled() && ExampleAppListFragment.this.getActivity() != null && !ExampleAppListFragment.this.getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // After a failure the preview is not started.
                cancel(false);
            }
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the result is
            // unused and the activity does not start.
            return null;
        }

        @Override
        protected void onCancelled() {
            // Covers both a failed download and a cancel from onDestroyView.
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String result) {
            // The app's link is stored through setUsername before the preview starts.
            sharedPrefHelper.setUsername(exampleApplication.link);

            // The fragment's startActivity is used, so the intent runs from this fragment's host.
            startActivity(newIntent);

            progressDialog.dismiss();
        }
    }


}
