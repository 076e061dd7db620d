/*
 * Checks the example-app page of the preview menu: which example apps it lists for the device
 * language, their category badges, filtering by a category chosen in a dialog, and what opening an
 * app does. exampleApps() builds a signed-in PreviewMenuActivity and waits until the page has
 * either an adapter or a visible empty view. The tests then click rows and assert on the resulting
 * dialogs, toasts, downloaded files, static constants and started intents. The row, colour and
 * dialog helpers come from AppListFragmentTest. Tests marked with the fr or de qualifiers get the
 * example apps for that language.
 */
package com.miralio.fragments;

import static com.miralio.fragments.AppListFragmentTest.assertDialog;
import static com.miralio.fragments.AppListFragmentTest.badgeColor;
import static com.miralio.fragments.AppListFragmentTest.page;
import static com.miralio.fragments.AppListFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miralio.AppTestCase;
import com.miralio.DynamicConstants;
import com.miralio.activities.PreviewMenuActivity;
import com.miralio.activities.StageSplashActivity;
import com.miralio.constants.Constants;
import com.miralio.models.MainModel;
import com.miralio.models.NavigationModel;
import com.miralio.preview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Example apps, as the preview menu shows them after the login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleAppListFragmentTest extends AppTestCase {

    /**
     * The page finishes loading either with an adapter or with the empty view, so the wait accepts
     * both; withoutExampleAppsTheEmptyTextShows depends on the second.
     */
    private ExampleAppListFragment exampleApps() {
        PreviewMenuActivity menu = Robolectric.buildActivity(PreviewMenuActivity.class, signedIn()).setup().get();
        ExampleAppListFragment examples = page(menu, ExampleAppListFragment.class);
        waitUntil(() -> examples.mAppList.getAdapter() != null || examples.mEmptyView.getVisibility() == View.VISIBLE);
        return examples;
    }

    /**
     * Titles are read through row(), so each position waits for its holder to be bound before its
     * text is taken.
     */
    private static List<String> names(ExampleAppListFragment examples) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < examples.mAppList.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(examples.mAppList, i).findViewById(R.id.app_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheExampleAppsOfTheDeviceLanguageWithTheirCategoryBadges() {
        ExampleAppListFragment examples = exampleApps();

        assertEquals(View.VISIBLE, examples.searchLayout.getVisibility());
        // In the default language the list has these three apps in this order; rows 0 and 1 are
        // reused by position below.
        assertEquals(List.of("Example Boutique", "Example Restaurant", "Customer Events"), names(examples));
        View restaurant = row(examples.mAppList, 1);
        assertEquals("Food", ((TextView) restaurant.findViewById(R.id.package_name)).getText().toString());
        // The restaurant has two categories, and each gets its own badge and colour in the second
        // layout.
        assertEquals(Color.parseColor("#E53935"), badgeColor(restaurant.findViewById(R.id.package_layout)));
        assertEquals("Retail", ((TextView) restaurant.findViewById(R.id.package_name_second)).getText().toString());
        assertEquals(Color.parseColor("#1E88E5"), badgeColor(restaurant.findViewById(R.id.package_layout_second)));
        View boutique = row(examples.mAppList, 0);
        assertEquals("Beauty", ((TextView) boutique.findViewById(R.id.package_name)).getText().toString());
        // With a single category the second badge is hidden, and the first is only required to be
        // drawn opaque.
        assertEquals(View.GONE, boutique.findViewById(R.id.package_layout_second).getVisibility());
        assertEquals(255, Color.alpha(badgeColor(boutique.findViewById(R.id.package_layout))));
    }

    private static void chooseCategory(ExampleAppListFragment examples, int index) {
        examples.searchLayout.performClick();
        // Clicking the search layout opens the category dialog; index 0 is "All" and the rest
        // follow the categories shown on the badges.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("All", "Food", "Retail", "Beauty"), dialog.getItems().stream().map(String::valueOf).collect(Collectors.toList()));
        // The dialog exposes the support-library RecyclerView, not the androidx one used for the
        // app list, so a separate type is needed here.
        android.support.v7.widget.RecyclerView items = dialog.getRecyclerView();
        waitUntil(() -> items.findViewHolderForAdapterPosition(index) != null);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    @Test
    public void aCategoryFromTheDialogFiltersTheList() {
        ExampleAppListFragment examples = exampleApps();

        // Index 2 is "Retail". Only the restaurant remains, although Retail is its second badge,
        // so the filter matches either category.
        chooseCategory(examples, 2);
        assertEquals("Retail", examples.selectedCategoryTextView.getText().toString());
        assertEquals(List.of("Example Restaurant"), names(examples));

        // "All" at index 0 removes the filter and brings back all three apps.
        chooseCategory(examples, 0);
        assertEquals("All", examples.selectedCategoryTextView.getText().toString());
        assertEquals(3, names(examples).size());
    }

    @Test
    @Config(qualifiers = "fr")
    public void withoutExampleAppsTheEmptyTextShows() {
        // With the French qualifier there are no example apps, so the empty view and its
        // description text show.
        ExampleAppListFragment examples = exampleApps();

        assertEquals(View.VISIBLE, examples.mEmptyView.getVisibility());
        assertEquals(examples.getString(R.string.preview_example_no_app_description), examples.emptyTextView.getText().toString());
    }

    @Test
    public void openingAnActivePreviewAppDownloadsItsImagesAndStagesIt() {
        // Activating the restaurant lets the click go past the trial check that
        // anExpiredTrialOrAMissingSplashStagesNothing hits for the same row.
        server.activate("example-restaurant");
        ExampleAppListFragment examples = exampleApps();

        row(examples.mAppList, 1).performClick();

        Intent stage = nextStarted(examples.getActivity());
        assertEquals(StageSplashActivity.class.getName(), stage.getComponent().getClassName());
        assertTrue(stage.getSerializableExtra("liveObj") instanceof MainModel);
        assertEquals(2, ((NavigationModel) stage.getSerializableExtra("navObj")).getNavigationItems().size());
        // File.length() is 0 for a file that does not exist, so these checks prove that both
        // images were downloaded and are non-empty.
        assertTrue(new File(Constants.Miralio_Preferences_FilePath, "splash.png").length() > 0);
        assertTrue(new File(Constants.Miralio_Preferences_FilePath, "tabbar.png").length() > 0);
        assertEquals("key-restaurant", DynamicConstants.AppKey);
        assertEquals("example-restaurant", prefs().getUsernameForPreview());
    }

    @Test
    public void anExpiredTrialOrAMissingSplashStagesNothing() {
        ExampleAppListFragment examples = exampleApps();
        // The restaurant is not activated here, so its click ends in the trial-expired dialog.
        row(examples.mAppList, 1).performClick();
        assertDialog(R.string.app_list_dialog_content_trial_expired);

        // Once the boutique is activated it passes the trial check, but the answer it gets leads
        // to the empty-splash warning.
        server.activate("example-boutique");
        row(examples.mAppList, 0).performClick();
        assertDialog(R.string.empty_splash_warning);

        server.stop();
        row(examples.mAppList, 1).performClick();
        // With the server stopped the click fails with the common error toast, and the dialog
        // shown while opening is closed again.
        waitUntil(() -> examples.getString(R.string.common_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "de")
    public void anAppWithoutLinkOrWhoseImagesFailStagesNothing() {
        // In German, only example-laden is activated.
        server.activate("example-laden");
        ExampleAppListFragment examples = exampleApps();

        // The click on row 2 leaves no dialog showing and starts nothing.
        row(examples.mAppList, 2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Row 1 is the activated app; its image download fails, so the error toast shows, the
        // opening dialog closes, and no activity starts.
        row(examples.mAppList, 1).performClick();
        waitUntil(() -> examples.getString(R.string.common_error).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(examples.getActivity()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de")
    public void aReusedRowOfAnAppWithoutBadgesShowsNone() {
        ExampleAppListFragment examples = exampleApps();
        View restaurant = row(examples.mAppList, 0);
        // Binding row 0's holder again at position 1 mimics RecyclerView reusing a row. The
        // two-badge restaurant row must become Beispiel Laden with both badges hidden, so binding
        // has to reset the visibility a previous bind set.
        assertEquals(View.VISIBLE, restaurant.findViewById(R.id.package_layout_second).getVisibility());

        ((RecyclerView.Adapter) examples.mAppList.getAdapter()).bindViewHolder(examples.mAppList.getChildViewHolder(restaurant), 1);

        assertEquals("Beispiel Laden", ((TextView) restaurant.findViewById(R.id.app_title)).getText().toString());
        assertEquals(View.GONE, restaurant.findViewById(R.id.package_layout).getVisibility());
        assertEquals(View.GONE, restaurant.findViewById(R.id.package_layout_second).getVisibility());
    }

    @Test
    public void leavingWhileAnAppOpensStagesNothing() {
        server.activate("example-restaurant");
        ActivityController<PreviewMenuActivity> menu = Robolectric.buildActivity(PreviewMenuActivity.class, signedIn()).setup();
        ExampleAppListFragment examples = page(menu.get(), ExampleAppListFragment.class);
        // The page is built here instead of through exampleApps() because the ActivityController
        // is needed later to destroy the activity.
        waitUntil(() -> examples.mAppList.getAdapter() != null);
        row(examples.mAppList, 1).performClick();
        // This is the dialog the click opened, captured before the activity goes away so it can be
        // checked after destroy.
        Dialog opening = ShadowDialog.getLatestDialog();

        // Destroying the menu while the app is still opening must close both the captured dialog
        // and any later one, and must start nothing.
        menu.pause().stop().destroy();

        waitUntil(() -> !opening.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(menu.get()).getNextStartedActivity());
    }

    @Test
    public void aCustomerAppOpensItsLink() {
        ExampleAppListFragment examples = exampleApps();

        // Row 2 is Customer Events, which opens its web address through an ACTION_VIEW intent
        // instead of being staged.
        row(examples.mAppList, 2).performClick();

        Intent link = nextStarted(examples.getActivity());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/customer-events", link.getDataString());
    }
}
