/*
 * Tests the preview menu activity, opened with the intent SplashApp starts after a saved login,
 * against stub server data. It covers the default apps screen and account header, the remote
 * drawer and floating menu items filtered by device language and sorted by order, log out, the
 * social icons and a notification link. Remote items arrive asynchronously, so each test waits for
 * the expected count before asserting.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.miralio.AppTestCase;
import com.miralio.constants.Constants;
import com.miralio.fragments.AppsFragment;
import com.miralio.models.NotificationModel;
import com.miralio.preview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreviewMenuActivityTest extends AppTestCase {

    /**
     * setup() runs create, start and resume, so the views and the first fragment exist on return.
     */
    private PreviewMenuActivity open(Intent intent) {
        return Robolectric.buildActivity(PreviewMenuActivity.class, intent).setup().get();
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * performItemAction runs the item's selection handling the way a tap does.
     */
    private static void tap(Menu menu, int index) {
        ((MenuBuilder) menu).performItemAction(menu.getItem(index), 0);
    }

    @Test
    public void showsMyAppsTabsAndTheSignedInAccount() {
        PreviewMenuActivity menu = open(signedIn());

        assertEquals("My apps", menu.getSupportActionBar().getTitle());
        Fragment content = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(content instanceof AppsFragment);
        TabLayout tabs = content.getView().findViewById(R.id.tab_layout);
        assertEquals("My apps", tabs.getTabAt(0).getText());
        assertEquals("Example apps", tabs.getTabAt(1).getText());
        assertEquals(EMAIL, ((TextView) menu.mDrawerList.getHeaderView(0).findViewById(R.id.header_text)).getText().toString());
        // The version label keeps its leading space.
        assertEquals(" V3.18.5", menu.previewVersion.getText().toString());
        // The year is read at run time, so the check holds in any year.
        assertTrue(menu.copyRightTextview.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    @Test
    public void drawerShowsTheRemoteItemsOfTheDeviceLanguageInOrder() {
        PreviewMenuActivity menu = open(signedIn());
        Menu drawer = menu.mDrawerList.getMenu();
        // Four entries: the fixed My apps and Log out around the two remote items of the device
        // language.
        waitUntil(() -> drawer.size() == 4);

        // The remote items sit by their order values between the two fixed entries.
        assertEquals(List.of("My apps", "Pricing", "Help", "Log out"), titles(drawer));
        // The icons load after the titles, so the test waits for both before measuring.
        waitUntil(() -> drawer.getItem(1).getIcon() != null && drawer.getItem(2).getIcon() != null);
        // The icon is sized to 24 dp, that is 24 times the density within one pixel: 48 px at
        // density 2.
        assertEquals(menu.getResources().getDisplayMetrics().density * 24, drawer.getItem(1).getIcon().getIntrinsicWidth(), 1);

        tap(drawer, 1);
        // A remote item opens its link in an ACTION_VIEW intent.
        assertEquals("https://www.example.com/pricing", nextStarted(menu).getDataString());

        // This is the fragment shown once its list has loaded, so a change seen later comes from
        // the tap.
        Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitUntil(() -> texts(shown.getView()).contains("Example Boutique"));
        tap(drawer, 0);
        // Tapping My apps while it is shown still puts a new fragment instance in place.
        waitUntil(() -> menu.getSupportFragmentManager().findFragmentById(R.id.content_frame) != shown);
        assertNotSame(shown, menu.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void logOutForgetsThePasswordAndOpensLogin() {
        PreviewMenuActivity menu = open(signedIn());
        Menu drawer = menu.mDrawerList.getMenu();
        waitUntil(() -> drawer.size() == 4);

        tap(drawer, 3);

        // Log out drops the password but keeps the email, opens login and finishes the menu.
        assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertNull(prefs().getUserPassword());
        assertEquals(EMAIL, prefs().getUserEmail());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void floatingMenuHasAButtonForEachItemInOrder() {
        PreviewMenuActivity menu = open(signedIn());
        List<FloatingActionButton> buttons = new ArrayList<>();
        // The list is rebuilt on each poll, so earlier rounds leave no duplicates; buttons without
        // a label are left out.
        waitUntil(() -> {
            buttons.clear();
            for (FloatingActionButton button : viewsOf(menu.floatingActionMenu, FloatingActionButton.class)) {
                if (button.getLabelText() != null) {
                    buttons.add(button);
                }
            }
            return buttons.size() == 2;
        });

        FloatingActionButton first = buttons.get(0);
        assertEquals("Contact us", first.getLabelText());
        // Each button takes its item's own colour.
        assertEquals(Color.parseColor("#E53935"), first.getColorNormal());
        assertEquals("Book a demo", buttons.get(1).getLabelText());
        assertEquals(View.VISIBLE, menu.floatingActionMenu.getVisibility());

        // Clicking a button opens its item's link.
        first.performClick();
        assertEquals("https://www.example.com/contact", nextStarted(menu).getDataString());
    }

    /**
     * Under a French configuration the stub serves no item in that language, so only the fixed
     * drawer entries remain and the floating menu is hidden.
     */
    @Test
    @Config(qualifiers = "fr")
    public void withoutItemsInTheDeviceLanguageOnlyLogOutAndNoFloatingMenuShow() {
        PreviewMenuActivity menu = open(signedIn());
        Menu drawer = menu.mDrawerList.getMenu();
        waitUntil(() -> drawer.size() == 2 && menu.floatingActionMenu.getVisibility() == View.GONE);

        assertEquals(List.of("My apps", "Log out"), titles(drawer));
    }

    /**
     * Robolectric has no social app installed by default, so Facebook, Twitter and Instagram fall
     * back to their web pages; LinkedIn opens a fixed URL.
     */
    @Test
    public void socialIconsOpenTheirPages() {
        PreviewMenuActivity menu = open(signedIn());

        menu.facebookIcon.performClick();
        assertEquals("https://www.facebook.com/" + Constants.MiraLio_FacebookName, nextStarted(menu).getDataString());
        menu.twitterIcon.performClick();
        assertEquals("https://twitter.com/" + Constants.MiraLio_TwitterName, nextStarted(menu).getDataString());
        menu.linkedinIcon.performClick();
        assertEquals(Constants.MiraLio_LinkedinURL, nextStarted(menu).getDataString());
        menu.instagramIcon.performClick();
        assertEquals("https://www.instagram.com/" + Constants.MiraLio_InstagramName, nextStarted(menu).getDataString());
    }

    @Test
    public void notificationOpensItsLink() {
        NotificationModel notification = new NotificationModel();
        notification.link = "https://www.example.com/news";
        // The notification rides on the signed-in intent, and the first activity the menu starts
        // is its link.
        PreviewMenuActivity menu = open(signedIn().putExtra(Constants.MiraLio_Preview_Notification_Model, notification));

        Intent link = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(notification.link, link.getDataString());
    }
}
