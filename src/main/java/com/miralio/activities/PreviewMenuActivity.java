package com.miralio.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;
import com.miralio.activities.base.AveActivity;
import com.miralio.constants.Constants;
import com.miralio.coreui.helpers.LocalizationHelper;
import com.miralio.fragments.AppsFragment;
import com.miralio.helpers.LegacyProgressViewHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.interfaces.ActivityComponent;
import com.miralio.manager.FirestoreManager;
import com.miralio.models.FABMenuItem;
import com.miralio.models.LeftMenuItem;
import com.miralio.preview.R;
import com.miralio.util.PreviewUtil;
import com.miralio.util.ShareUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PreviewMenuActivity extends AveActivity {

    @BindView(R.id.bottom_copyright_text_view)
    TextView copyRightTextview;
    @BindView(com.applyze.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.menu_facebook_icon)
    ImageView facebookIcon;
    @BindView(R.id.menu_twitter_icon)
    ImageView twitterIcon;
    @BindView(R.id.menu_linkedin_icon)
    ImageView linkedinIcon;
    @BindView(R.id.menu_instagram_icon)
    ImageView instagramIcon;
    @BindView(R.id.preview_version)
    TextView previewVersion;
    @BindView(R.id.drawer_left)
    NavigationView mDrawerList;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    /**
     * Holds the last title given to setTitle; onCreate copies the activity title here, then
     * selectItem replaces it with the my_apps string.
     */
    private CharSequence mTitle = "";
    @BindView(R.id.menu)
    FloatingActionMenu floatingActionMenu;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Codes passed from setIconHandlers to moveToSocialLink's switch; a value outside 1 to 4
     * matches no case, and only the progress view and transition run.
     */
    private static final int TYPE_FACEBOOK = 1;
    private static final int TYPE_TWITTER = 2;
    private static final int TYPE_LINKEDIN = 3;
    private static final int TYPE_INSTAGRAM = 4;
    /**
     * Collection paths handed to FirestoreManager for the drawer items and the floating action
     * items.
     */
    private static final String FIRE_STORE_LEFT_MENU_ITEMS_PATH = "leftMenuItems";
    private static final String FIRE_STORE_FAB_MENU_ITEMS_PATH = "fabMenuItems";

    /**
     * The fetch callbacks ignore their list argument and read these fields, so each field must
     * still hold the same instance that was passed to the fetch.
     */
    List<LeftMenuItem> leftMenuItemList = new ArrayList<>();
    List<FABMenuItem> fabMenuItemList = new ArrayList<>();

    SharedPrefHelper sharedPrefHelper;
    LocalizationHelper localizationHelper;
    LegacyProgressViewHelper progressViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_menu);
        // Binding must follow setContentView so that the @BindView fields are set before
        // setIconHandlers and the drawer setup use them.
        ButterKnife.bind(this);

        sharedPrefHelper = new SharedPrefHelper(this);
        localizationHelper = new LocalizationHelper();
        progressViewHelper = new LegacyProgressViewHelper(this);

        setSupportActionBar(toolbar);
        this.setIconHandlers();

        PreviewUtil.openWebFromNotification(this);

        mTitle = getTitle();
        previewVersion.setText(" V3.18.5");

        // setting the navigation drawer item listener

        mDrawerList.setNavigationItemSelectedListener(menuItem -> {
            menuItem.setChecked(!menuItem.isChecked());
            mDrawerLayout.closeDrawers();
            if (menuItem.getItemId() == R.id.my_apps)
                selectItem();
            return true;
        });

        // Links the toolbar's navigation icon to the drawer; app_name serves as both the open and
        // the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, com.applyze.R.string.app_name, com.applyze.R.string.app_name) {
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Header view 0 shows the email stored by SharedPrefHelper, so the NavigationView needs at
        // least one header.
        TextView emailTextView = mDrawerList.getHeaderView(0).findViewById(com.firebase.ui.R.id.header_text);
        emailTextView.setText(sharedPrefHelper.getUserEmail());

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is not null here because setSupportActionBar received the toolbar
        // earlier.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.preview_primary)));

        // setStatusBarColor exists only from Lollipop, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#006892"));
        }


        mDrawerToggle.syncState();
        // Shows the apps fragment before the remote menu items arrive, so the screen has content
        // right away.
        selectItem();

        getLeftMenuItems();
        getFABMenuItems();
        copyRightTextview.setText(getString(R.string.preview_menu_copyright, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwards the change so the toggle can refresh its drawable for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces whatever content_frame holds with a new AppsFragment that has an empty argument
     * bundle, sets the title and closes the drawer. It runs once from onCreate and again on each
     * my_apps pick, so each pick builds a fresh fragment.
     */
    private void selectItem() {

        Fragment fragment = new AppsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(getString(R.string.my_apps));
        // Checks by id 0, the same id that setLeftMenuItems gives every item it adds.
        mDrawerList.setCheckedItem(0);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home tap to open or close the drawer; other items fall through
        // to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    private void setIconHandlers() {
        facebookIcon.setOnClickListener(view -> moveToSocialLink(TYPE_FACEBOOK));
        twitterIcon.setOnClickListener(view -> moveToSocialLink(TYPE_TWITTER));
        linkedinIcon.setOnClickListener(view -> moveToSocialLink(TYPE_LINKEDIN));
        instagramIcon.setOnClickListener(view -> moveToSocialLink(TYPE_INSTAGRAM));
    }

    /**
     * Shows the progress view first, and onResume dismisses it once the user comes back. Three of
     * the types go through ShareUtil with a constant name, while TYPE_LINKEDIN starts an
     * ACTION_VIEW intent on a constant URL.
     */
    private void moveToSocialLink(int socialMediaType) {
        Intent intent = null;
        progressViewHelper.show();
        // Move to each social media link by checking the social Type
        switch (socialMediaType) {

            case TYPE_FACEBOOK:
                ShareUtil.getOpenFacebookIntent(this, Constants.MiraLio_FacebookName);
                break;
            case TYPE_TWITTER:
                ShareUtil.getOpenTwitterIntent(this, Constants.MiraLio_TwitterName);
                break;
            case TYPE_LINKEDIN:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.MiraLio_LinkedinURL));
                startActivity(intent);
                break;
            case TYPE_INSTAGRAM:
                ShareUtil.getOpenInstagramIntent(this, Constants.MiraLio_InstagramName);
                break;
        }

        // Applies the push-up animations to the activity transition just requested.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    public AppCompatActivity injectActivity(ActivityComponent activityComponent) {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the progress view left showing by moveToSocialLink when this activity returns
        // to the foreground.
        if (progressViewHelper != null)
            if (progressViewHelper.isShowing())
                progressViewHelper.dismiss();
    }

    private void getLeftMenuItems() {
        // A fresh list on each call, so a repeated fetch does not add to items that were already
        // loaded.
        leftMenuItemList = new ArrayList<>();
        new FirestoreManager<LeftMenuItem>()
                .getFirestoreItemsWithLocaleFilter(FIRE_STORE_LEFT_MENU_ITEMS_PATH, leftMenuItemList, LeftMenuItem.class, list -> setLeftMenuItems());
    }

    private void setLeftMenuItems() {
        // Orders the items by LeftMenuItem's own compareTo before any of them are added to the
        // drawer.
        Collections.sort(leftMenuItemList);

        for (int i = 0; i < leftMenuItemList.size(); i++) {
            // Every item uses group 0, id 0 and order 0, so the items land in the drawer in this
            // sorted insertion order.
            MenuItem menuItem = mDrawerList.getMenu().add(0, 0, 0, leftMenuItemList.get(i).title);
            // The lambda needs an effectively final copy of the loop index.
            int finalI = i;
            menuItem.setOnMenuItemClickListener(item -> {
                leftMenuItemList.get(finalI).startIntent(this);
                // Returning false lets the NavigationView listener also run, so the item is
                // checked and the drawer closes after its intent starts.
                return false;
            });

            // The application context keeps the icon load independent of this activity's
            // lifecycle.
            Glide.with(getApplicationContext()).asDrawable().load(leftMenuItemList.get(i).iconUrl).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    PreviewMenuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast expects Glide to deliver a BitmapDrawable for the icon URL.
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            // Scale it to 24 x 24 dp
                            BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, ScreenHelper.dpToPx(24), ScreenHelper.dpToPx(24), true));
                            menuItem.setIcon(d);
                        }
                    });
                }
            });


        }

        // The logout entry is appended after all the loaded items, so it always sits last in the
        // drawer.
        MenuItem logoutItem = mDrawerList.getMenu().add(getString(R.string.logout));
        logoutItem.setIcon(getDrawable(R.drawable.ic_exit_to_app_white_36dp));
        logoutItem.setOnMenuItemClickListener(item -> {
            logout();
            return false;
        });
    }

    private void getFABMenuItems() {
        fabMenuItemList = new ArrayList<>();
        new FirestoreManager<FABMenuItem>()
                .getFirestoreItemsWithLocaleFilter(FIRE_STORE_FAB_MENU_ITEMS_PATH, fabMenuItemList, FABMenuItem.class,
                        list -> setFABMenuItems());
    }

    private void setFABMenuItems() {
        // A null or empty list hides the whole floating menu instead of showing an empty one.
        if (fabMenuItemList != null && fabMenuItemList.size() > 0) {
            Collections.sort(fabMenuItemList);
            floatingActionMenu.setVisibility(View.VISIBLE);
            floatingActionMenu.setMenuButtonColorNormal(ContextCompat.getColor(this, R.color.preview_primary));
            floatingActionMenu.setMenuButtonColorPressed(ContextCompat.getColor(this, R.color.preview_primary));
            floatingActionMenu.setMenuButtonColorRipple(ContextCompat.getColor(this, R.color.preview_primary));
            for (int i = 0; i < fabMenuItemList.size(); i++) {
                final FABMenuItem menuItem = fabMenuItemList.get(i);
                FloatingActionButton floatingActionButton = new FloatingActionButton(floatingActionMenu.getContext());
                floatingActionButton.setLabelText(menuItem.title);
                // menuItem.color must be a string that Color.parseColor accepts, such as
                // "#RRGGBB"; otherwise the call throws IllegalArgumentException.
                floatingActionButton.setColorNormal(Color.parseColor(menuItem.color));
                floatingActionButton.setColorPressed(Color.parseColor(menuItem.color));
                floatingActionButton.setColorRipple(Color.parseColor(menuItem.color));
                // Each click handler captures its own final menuItem, so every button starts its
                // own entry's intent.
                floatingActionButton.setOnClickListener(view -> menuItem.startIntent(PreviewMenuActivity.this));
                // submit() loads without a view target, so this listener is the only place where
                // the icon reaches the button.
                Glide.with(floatingActionButton).load(menuItem.iconUrl).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Moves the view update onto the UI thread, whatever thread delivers the
                        // callback.
                        PreviewMenuActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                // Scale it to 24 x 24 dp
                                BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, ScreenHelper.dpToPx(24),
                                        ScreenHelper.dpToPx(24), true));
                                floatingActionButton.setImageDrawable(d);
                            }
                        });

                        // Returning false leaves Glide's normal delivery to the request target
                        // unchanged.
                        return false;
                    }
                }).submit();

                // Buttons are added in sorted order, so the menu shows them in that order.
                floatingActionMenu.addMenuButton(floatingActionButton);

            }
        } else
            floatingActionMenu.setVisibility(View.GONE);
    }

    private void logout() {
        // Clearing the stored password before leaving means the login screen does not get the old
        // password from SharedPrefHelper.
        sharedPrefHelper.setUserPassword(null);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TOP reuses an existing LoginActivity in the task and removes the activities above
        // it, and finish also removes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
