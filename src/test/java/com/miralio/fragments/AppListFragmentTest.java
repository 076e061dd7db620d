/*
 * Checks the logged-in user's own app list in the preview menu against the test server's data.
 * Each test builds a PreviewMenuActivity from a signed-in intent and finds the AppListFragment
 * nested in its content frame. It then reads rows from the RecyclerView, samples drawn pixels to
 * check badge and logo colours, clicks rows, and inspects the dialogs, toasts and started
 * activities that follow. The static helpers page, row, badgeColor and assertDialog are shared
 * with ExampleAppListFragmentTest.
 */
package com.miralio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miralio.AppTestCase;
import com.miralio.DynamicConstants;
import com.miralio.activities.PreviewMenuActivity;
import com.miralio.activities.StageSplashActivity;
import com.miralio.models.MainModel;
import com.miralio.models.NavigationModel;
import com.miralio.preview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My apps, as the preview menu shows them after the login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListFragmentTest extends AppTestCase {

    /**
     * The menu's content frame holds a container fragment whose child fragments are the pages, so
     * the search walks that child manager. It returns the first page of the requested class and
     * fails with an AssertionError naming the class if there is none.
     */
    static <T extends Fragment> T page(PreviewMenuActivity menu, Class<T> pageClass) {
        Fragment apps = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : apps.getChildFragmentManager().getFragments()) {
            if (pageClass.isInstance(page)) {
                return pageClass.cast(page);
            }
        }
        throw new AssertionError("No " + pageClass);
    }

    static View row(RecyclerView list, int position) {
        // Rows are laid out after the adapter changes, so a holder for the position may not exist
        // yet; the second lookup relies on the wait having succeeded.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The colour that the view draws at x, halfway down: a badge's at its left edge, a logo's in
     * its middle.
     */
    static int colorAt(View view, int x) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be
        // measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The sample is taken on the middle row; for a view 40 pixels high that is y = 20.
        return bitmap.getPixel(x, view.getHeight() / 2);
    }

    static int badgeColor(View badge) {
        // Two pixels in from the left edge, halfway down.
        return colorAt(badge, 2);
    }

    static int logoColor(View logo) {
        // For a logo 96 pixels wide the sample is x = 48, its centre.
        return colorAt(logo, logo.getWidth() / 2);
    }

    static void assertDialog(int content) {
        // The wait needs both conditions because a dialog can be the latest one before it is
        // showing; content is a string resource id, compared after resolving it in the dialog's
        // context.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(content), dialog.getContentView().getText().toString());
    }

    private AppListFragment myApps(String email) {
        // setup() runs the activity through create, start and resume, so the fragments exist when
        // page() searches for them.
        PreviewMenuActivity menu = Robolectric.buildActivity(PreviewMenuActivity.class, signedIn(email)).setup().get();
        return page(menu, AppListFragment.class);
    }

    @Test
    public void showsEachAppWithItsPackageAndIconAndAppendsTheNextPage() {
        AppListFragment apps = myApps(EMAIL);
        // Seven rows means the next page was appended to the first page's five; when the server is
        // down, aNextPageThatFailsIsReportedAndTheListStays sees the count stay at five.
        waitUntil(() -> apps.mAppList.getAdapter().getItemCount() == 7);

        // Only the first five rows are checked. A package always maps to the same badge colour:
        // "pro" is #e2755f in rows 0 and 3, and "free" is #848484 in rows 1 and 4.
        String[][] expected = {{"Demo Cafe & Bar", "pro", "#e2755f"}, {"Demo Shop", "free", "#848484"},
                {"Demo Gym", "enterprise", "#ffc657"}, {"Demo Hotel", "pro", "#e2755f"}, {"Demo Clinic", "free", "#848484"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(apps.mAppList, i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.app_title)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.package_name)).getText().toString());
            assertEquals(Color.parseColor(expected[i][2]), badgeColor(row.findViewById(R.id.package_layout)));
        }
        View cafeLogo = row(apps.mAppList, 0).findViewById(R.id.logo);
        View shopLogo = row(apps.mAppList, 1).findViewById(R.id.logo);
        View gymLogo = row(apps.mAppList, 2).findViewById(R.id.logo);
        // Logos load asynchronously, so the wait covers the two that load; the shop logo is then
        // expected to draw the same colour as the gym's.
        waitUntil(() -> logoColor(cafeLogo) == Color.parseColor("#E2755F") && logoColor(gymLogo) == Color.parseColor("#0096D1"));
        assertEquals(Color.parseColor("#0096D1"), logoColor(shopLogo));
    }

    @Test
    public void aNextPageThatFailsIsReportedAndTheListStays() {
        // signedIn() is called while the server still runs, so only requests made after
        // server.stop() go unanswered.
        Intent signedIn = signedIn();
        server.stop();
        PreviewMenuActivity menu = Robolectric.buildActivity(PreviewMenuActivity.class, signedIn).setup().get();
        AppListFragment apps = page(menu, AppListFragment.class);

        waitUntil(() -> apps.getString(R.string.common_error).equals(ShadowToast.getTextOfLatestToast()));
        // The rows already shown survive the failed page request.
        assertEquals(5, apps.mAppList.getAdapter().getItemCount());
    }

    @Test
    public void anAccountWithoutAppsShowsTheEmptyView() {
        // This account has no apps, so the list is hidden in favour of the empty view.
        AppListFragment apps = myApps("new@example.com");

        assertEquals(View.GONE, apps.mAppList.getVisibility());
        assertEquals(View.VISIBLE, apps.mEmptyView.getVisibility());
    }

    @Test
    public void openingAnActiveAppStagesIt() {
        // Without this activation, a click on the same row gives the trial-expired dialog instead,
        // as anExpiredTrialOrAFailedAnswerStagesNothing shows.
        server.activate("demo-cafe");
        AppListFragment apps = myApps(EMAIL);

        row(apps.mAppList, 0).performClick();

        Intent stage = nextStarted(apps.getActivity());
        assertEquals(StageSplashActivity.class.getName(), stage.getComponent().getClassName());
        assertTrue(stage.getSerializableExtra("liveObj") instanceof MainModel);
        assertEquals(5, ((NavigationModel) stage.getSerializableExtra("navObj")).getNavigationItems().size());
        // The app key lives in a static field that staging sets, alongside the preview username
        // saved in the preferences.
        assertEquals("key-cafe", DynamicConstants.AppKey);
        assertEquals("demo-cafe", prefs().getUsernameForPreview());
    }

    @Test
    public void anExpiredTrialOrAFailedAnswerStagesNothing() {
        AppListFragment apps = myApps(EMAIL);

        row(apps.mAppList, 0).performClick();
        assertDialog(R.string.app_list_dialog_content_trial_expired);

        // Row 2 is Demo Gym, whose answer fails; a failure shows the common error toast and starts
        // no activity.
        row(apps.mAppList, 2).performClick();
        waitUntil(() -> apps.getString(R.string.common_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, org.robolectric.Shadows.shadowOf(apps.getActivity()).getNextStartedActivity());

        // The latest toast already reads common_error from the click before, so the wait compares
        // toast counts to detect a new one.
        int toasts = ShadowToast.shownToastCount();
        server.stop();
        row(apps.mAppList, 0).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(apps.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }
}
