/*
 * Adds a draggable floating menu with two actions, reload and screenshot, on top of an activity's
 * window, and carries out those actions. The constructors read edge insets from styled attributes
 * and register on the default EventBus; a lifecycle observer undoes the registration on destroy.
 * setPreviewButton must run before the actions, since it stores the intent and activity they use,
 * builds the menu, hooks a touch listener that drags the button, and restores the saved position
 * through SharedPrefHelper. Reload runs at once on a pool thread, while a screenshot click only
 * sets a flag that onBoomDidHide reads. A posted ScreenshotEvent also triggers a capture.
 * preventDragOutside clamps the button inside the parent's insets and saves the clamped place.
 */
package com.miralio.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.miralio.activities.StageSplashActivity;
import com.miralio.activities.preview.StoragePermissionActivity;
import com.miralio.models.events.ScreenshotEvent;
import com.nightonke.boommenu.Animation.AnimationManager;
import com.nightonke.boommenu.Animation.Ease;
import com.nightonke.boommenu.Animation.EaseEnum;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nightonke.boommenu.R;
import com.nightonke.boommenu.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnBMClickListener so both menu buttons report their clicks to this instance, by
 * index.
 */
public class LayoutHelper implements OnBMClickListener {

    private static final String TAG = "LayoutHelper";

    private SharedPrefHelper sharedPrefHelper;
    private Intent mIntent;
    private Activity mActivity;
    /**
     * Set by the second menu button and reset to false at the start of takeScreenShot, so one
     * click gives one capture, after the menu has hidden.
     */
    private boolean mTakeScreenShot;
    private LegacyProgressViewHelper progressViewHelper;
    /**
     * ableToStartDragging turns true once a move passes the 10 px threshold; isDragging marks that
     * the button really moved, so UP and CANCEL know to end a drag and consume the event.
     */
    private boolean ableToStartDragging = false;
    private boolean isDragging = false;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, -1 until the first touch; MOVE measures the
     * drag threshold from here.
     */
    private float lastMotionX = -1;
    private float lastMotionY = -1;
    private static final String PREVIEW_BUTTON_TAG = "previewButton";
    private BoomMenuButton previewButton;
    private Activity activity;
    /**
     * Offset from the touch point to the button's top-left, taken on DOWN so the button keeps the
     * same grip point while it follows the finger.
     */
    private float startPositionX, startPositionY;
    private ApiRequestManager apiRequestManager;
    /**
     * Margins from the parent's edges that the button must stay inside; set up in both
     * constructors.
     */
    private Rect edgeInsetsInParentView;

    /**
     * Gets its helpers from UtilManager; the injected constructor below does the same setup with
     * helpers passed in.
     */
    public LayoutHelper(Activity activity) {
        sharedPrefHelper = UtilManager.sharedPrefHelper();
        this.activity = activity;
        apiRequestManager = UtilManager.apiRequestManager();
        // Registers for ScreenshotEvent, until the activity is destroyed. The isRegistered check
        // keeps a second registration from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        unregisterOnDestroy(activity);

        // Attributes are read with a null attribute set, and each inset goes through
        // Util.getDimenOffset with a local default dimension resource.
        TypedArray values = activity.obtainStyledAttributes(null, R.styleable.BoomMenuButton, 0, 0);
        edgeInsetsInParentView = new Rect(0, 0, 0, 0);
        edgeInsetsInParentView.left = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsLeft, com.miralio.preview.R.dimen.default_bmb_edgeInsetsLeft);
        edgeInsetsInParentView.top = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsTop, com.miralio.preview.R.dimen.default_bmb_edgeInsetsTop);
        edgeInsetsInParentView.right = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsRight, com.miralio.preview.R.dimen.default_bmb_edgeInsetsRight);
        edgeInsetsInParentView.bottom = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsBottom, com.miralio.preview.R.dimen.default_bmb_edgeInsetsBottom);
        // The TypedArray is recycled once all four insets are read and is not touched afterwards.
        values.recycle();
    }

    /**
     * Same setup as the first constructor, but the helpers come from the injector.
     */
    @Inject
    public LayoutHelper(SharedPrefHelper sharedPrefHelper, Activity activity, ApiRequestManager apiRequestManager) {
        this.sharedPrefHelper = sharedPrefHelper;
        this.activity = activity;
        this.apiRequestManager = apiRequestManager;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        unregisterOnDestroy(activity);

        TypedArray values = activity.obtainStyledAttributes(null, R.styleable.BoomMenuButton, 0, 0);
        edgeInsetsInParentView = new Rect(0, 0, 0, 0);
        edgeInsetsInParentView.left = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsLeft, com.miralio.preview.R.dimen.default_bmb_edgeInsetsLeft);
        edgeInsetsInParentView.top = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsTop, com.miralio.preview.R.dimen.default_bmb_edgeInsetsTop);
        edgeInsetsInParentView.right = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsRight, com.miralio.preview.R.dimen.default_bmb_edgeInsetsRight);
        edgeInsetsInParentView.bottom = Util.getDimenOffset(values, R.styleable.BoomMenuButton_bmb_edgeInsetsBottom, com.miralio.preview.R.dimen.default_bmb_edgeInsetsBottom);
        values.recycle();
    }

    /**
     * Casts the activity to LifecycleOwner, so an activity that isn't one throws
     * ClassCastException from either constructor. Unregistering on ON_DESTROY stops the bus from
     * delivering events to a helper whose activity is gone.
     */
    private void unregisterOnDestroy(Activity activity) {
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                EventBus.getDefault().unregister(this);
            }
        });
    }

    /**
     * Builds the menu button, attaches it to the window's root view and places it at the saved
     * position. A second call replaces the button found by tag rather than stacking another one.
     */
    public void setPreviewButton(Intent intent, Activity activity) {
        mIntent = intent;
        mActivity = activity;
        // The decor view's root must be a FrameLayout; the button is added there so it floats
        // above the activity's content.
        FrameLayout rootView = ((FrameLayout) activity.getWindow().getDecorView().getRootView());

        previewButton = new BoomMenuButton(activity);
        previewButton.setTag(PREVIEW_BUTTON_TAG);
        previewButton.setNormalColor(Color.parseColor("#ecbf1e"));
        previewButton.setButtonEnum(ButtonEnum.TextInsideCircle);
        previewButton.setHighlightedColor(Color.parseColor("#ecbf1e"));
        // Zero-sized hamburger and dot pieces leave the button face to the ImageView added at the
        // end of this method.
        previewButton.setHamHeight(0);
        previewButton.setHamWidth(0);
        previewButton.setDotRadius(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        previewButton.setLayoutParams(layoutParams);

        // SC_2_1 and DOT_2_1 fit the two builders added below; their order makes index 0 reload
        // and index 1 screenshot, which onBoomButtonClick relies on.
        previewButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_1);
        previewButton.setPiecePlaceEnum(PiecePlaceEnum.DOT_2_1);
        previewButton.setTag(PREVIEW_BUTTON_TAG);
        // Ten dp of padding around each button's image, converted to pixels.
        int padding = ScreenHelper.dpToPx(10);

        TextInsideCircleButton.Builder reloadButton = (TextInsideCircleButton.Builder) new TextInsideCircleButton.Builder()
                .listener(this)
                .normalText(mActivity.getString(com.miralio.preview.R.string.action_reload))
                .normalColor(Color.parseColor("#387bc1"))
                .imagePadding(new Rect(padding, padding, padding, padding))
                .normalImageRes(com.miralio.preview.R.drawable.refresh_icon);

        previewButton.addBuilder(reloadButton);
        TextInsideCircleButton.Builder screenshotButton = (TextInsideCircleButton.Builder) new TextInsideCircleButton.Builder()
                .listener(this)
                .normalText(mActivity.getString(com.miralio.preview.R.string.action_screenshot))
                .normalColor(Color.parseColor("#84499b"))
                .imagePadding(new Rect(padding, padding, padding, padding))
                .normalImageRes(com.miralio.preview.R.drawable.ic_fullscreen_white_24dp);

        previewButton.addBuilder(screenshotButton);

        // Only onBoomDidHide acts, so a requested capture runs once the menu has finished hiding.
        previewButton.setOnBoomListener(new OnBoomListener() {

            @Override
            public void onClicked(int index, BoomButton boomButton) {
            }

            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomWillHide() {
            }

            @Override
            public void onBoomDidHide() {
                if (mTakeScreenShot)
                    takeScreenShot();
            }

            @Override
            public void onBoomWillShow() {

            }

            @Override
            public void onBoomDidShow() {
            }
        });

        // DOWN records offsets and saves the place, MOVE drags once past the threshold, UP or
        // CANCEL ends a drag. Returning false when no drag is ending leaves the event to the
        // view's own handling, so a tap still opens the menu.
        previewButton.findViewById(com.applyze.R.id.button).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        // Example: button at x=500 and touch at rawX=520 give startPositionX=-20;
                        // a later rawX of 600 puts the button at 580.
                        startPositionX = (previewButton.getX() - event.getRawX());
                        startPositionY = (previewButton.getY() - event.getRawY());
                        lastMotionX = event.getRawX();
                        lastMotionY = event.getRawY();
                        // Saves the current place on every touch, even when no drag follows.
                        sharedPrefHelper.setMotionHeight((int) previewButton.getY());
                        sharedPrefHelper.setMotionWidth((int) previewButton.getX());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The threshold is measured from the DOWN point, since lastMotion is set
                        // only there: a move from rawX 520 to 531 starts a drag. Once true, the
                        // flag stays true until UP or CANCEL, so later small moves keep dragging.
                        if ((Math.abs(lastMotionX - event.getRawX()) > 10) || Math.abs(lastMotionY - event.getRawY()) > 10) {
                            ableToStartDragging = true;
                        }

                        if (ableToStartDragging) {
                            isDragging = true;
                            previewButton.setX(event.getRawX() + startPositionX);
                            previewButton.setY(event.getRawY() + startPositionY);
                        } else
                            ableToStartDragging = false;
                        // The place is saved on every move, whether the button moved or not.
                        sharedPrefHelper.setMotionHeight((int) previewButton.getY());
                        sharedPrefHelper.setMotionWidth((int) previewButton.getX());


                        break;
                    // After a drag, returning true consumes the cancel; with no drag the event
                    // falls through to return false.
                    case MotionEvent.ACTION_CANCEL:
                        if (isDragging) {
                            ableToStartDragging = false;
                            isDragging = false;
                            // Saved before the clamp, which saves the place it moves the button to.
                            sharedPrefHelper.setMotionHeight((int) previewButton.getY());
                            sharedPrefHelper.setMotionWidth((int) previewButton.getX());
                            previewButton.requestLayout();
                            preventDragOutside(previewButton);
                            previewButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_1);
                            return true;
                        }
                        break;
                    // After a drag, returning true means the view's own touch handling doesn't see
                    // the release, so it isn't taken as a click and the menu stays closed;
                    // setPressed(false) clears the highlight left from DOWN.
                    case MotionEvent.ACTION_UP:
                        if (isDragging) {
                            ableToStartDragging = false;
                            isDragging = false;
                            // Saved before the clamp, which saves the place it moves the button to.
                            sharedPrefHelper.setMotionHeight((int) previewButton.getY());
                            sharedPrefHelper.setMotionWidth((int) previewButton.getX());
                            previewButton.requestLayout();
                            preventDragOutside(previewButton);
                            previewButton.findViewById(com.applyze.R.id.button).setPressed(false);
                            previewButton.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_1);
                            return true;
                        }
                        break;

                }

                return false;
            }

        });
        // Finds any button left by an earlier call through its tag and removes it before adding
        // the new one.
        View button = rootView.findViewWithTag(PREVIEW_BUTTON_TAG);
        if (button != null)
            rootView.removeView(button);
        rootView.addView(previewButton);

        // Icon drawn on the button face, 40 dp square and centered inside the button.
        ImageView img = new ImageView(mActivity);
        img.setImageResource(com.miralio.preview.R.drawable.ic_bubble_chart_white_24dp);
        FrameLayout.LayoutParams imgLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imgLayout.width = ScreenHelper.dpToPx(40);
        imgLayout.height = ScreenHelper.dpToPx(40);
        imgLayout.gravity = Gravity.CENTER;
        img.setLayoutParams(imgLayout);
        previewButton.addView(img);

        // Restores the last saved place; a saved 0 on either axis makes preventDragOutside move
        // the button to its default spot.
        previewButton.setX(sharedPrefHelper.getMotionWidth());
        previewButton.setY(sharedPrefHelper.getMotionHeight());
        preventDragOutside(previewButton);
    }


    /**
     * Shows a progress view on the main thread, fetches fresh JSON on a pool thread, starts a new
     * activity with it and finishes the current one; onPostExecute dismisses the progress view.
     */
    private void onClickReload() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressViewHelper = new LegacyProgressViewHelper(mActivity);
                progressViewHelper.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // With a screenId extra, the JSON for that screen is fetched and stored under its
                // id, then the same activity class is started again with the id and type.
                if (mIntent.hasExtra("screenId")) {
                    final String screenId = mIntent.getStringExtra("screenId");
                    String type = mIntent.getStringExtra("screenType");
                    Intent returnIntent = new Intent(activity, mActivity.getClass());
                    JSONStorage.putScreenModel(screenId, apiRequestManager.getScreenJSON(screenId));
                    returnIntent.putExtra("screenType", type);
                    returnIntent.putExtra("screenId", screenId);
                    mActivity.startActivity(returnIntent);

                } else {
                    // Without a screenId the whole app is reloaded through the splash screen
                    Intent i = new Intent(mActivity, StageSplashActivity.class);
                    // Main and navigation JSON are both fetched for the preview username and
                    // passed as extras.
                    i.putExtra("liveObj", apiRequestManager.getMainJSON(sharedPrefHelper.getUsernameForPreview()));
                    i.putExtra("navObj", apiRequestManager.getNavigationJSON(sharedPrefHelper.getUsernameForPreview()));
                    mActivity.startActivity(i);
                }
                // Runs after either branch, so the newly started activity takes the current one's
                // place.
                mActivity.finish();
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressViewHelper.dismiss();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears the flag first so a later onBoomDidHide won't repeat the capture. Without write
     * permission for external storage it only opens StoragePermissionActivity with the screenshot
     * extra; otherwise it draws the window into a bitmap and adds it to the media store.
     */
    private void takeScreenShot() {
        mTakeScreenShot = false;
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mActivity.startActivity(new Intent(mActivity, StoragePermissionActivity.class).putExtra(StoragePermissionActivity.sScreenshot, true));
        } else {
            // The floating button is hidden only while the drawing cache is built, so it is left
            // out of the image, then shown again.
            previewButton.setVisibility(View.GONE);
            View rootView = mActivity.getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The bitmap must be created while caching is still enabled, before the next line
            // turns it off.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);
            previewButton.setVisibility(View.VISIBLE);

            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The Z marks UTC, so the time is written in UTC.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // On failure the stack trace is printed and no toast is shown; insertImage fails by
            // throwing or by returning null.
            try {
                // The title is fixed and the description is the formatted UTC time of capture; the
                // toast shows only on a non-null result.
                if (MediaStore.Images.Media.insertImage(
                        activity.getContentResolver(),
                        bitmap,
                        "Screenshot",
                        df.format(date)
                ) != null)
                    Toast.makeText(mActivity, com.miralio.preview.R.string.info_screenshot_saved, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index follows the order of the addBuilder calls: 0 reloads at once, 1 only sets the flag and
     * the capture happens when onBoomDidHide fires. Other indexes do nothing.
     */
    @Override
    public void onBoomButtonClick(int index) {
        switch (index) {
            case 0:
                onClickReload();
                break;
            case 1:
                mTakeScreenShot = true;
                break;
        }
    }

    /**
     * Clamps x to [left inset, parent width minus right inset minus button width] and y the same
     * way with the top and bottom insets and the button height. When anything changed it saves the
     * target and animates there over 300 ms with an overshoot ease; parent.requestLayout runs in
     * every case.
     */
    private void preventDragOutside(BoomMenuButton boomMenuButton) {
        float x = boomMenuButton.getX();
        float y = boomMenuButton.getY();
        boolean needsAnim = false;
        ViewGroup parent = (ViewGroup) boomMenuButton.getParent();
        // Zero on either axis counts as no position, and both axes are then replaced.
        if (x == 0 || y == 0) {
            // find initial position: right edge, vertically centered
            needsAnim = true;
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;

            // Example: a 1080x1920 screen and an 80 px dimension give x=1000 and y=960, before the
            // clamps below.
            x = screenWidth - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_height);
            y = screenHeight / 2;
        }
        if (x < edgeInsetsInParentView.left) {
            needsAnim = true;
            x = edgeInsetsInParentView.left;
        }
        if (y < edgeInsetsInParentView.top) {
            needsAnim = true;
            y = edgeInsetsInParentView.top;
        }
        // Right and bottom clamps apply only when the limit is not negative, so before layout,
        // when getWidth() is 0, they are skipped. Example: width 1080, right inset 16 and button
        // width 80 give a limit of 984, so x=1010 becomes 984.
        if (parent.getWidth() - edgeInsetsInParentView.right - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_width) >= 0 && x > parent.getWidth() - edgeInsetsInParentView.right - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_width)) {
            needsAnim = true;
            x = parent.getWidth() - edgeInsetsInParentView.right - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_width);
        }
        if (parent.getHeight() - edgeInsetsInParentView.bottom - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_height) >= 0 && y > parent.getHeight() - edgeInsetsInParentView.bottom - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_height)) {
            needsAnim = true;
            y = parent.getHeight() - edgeInsetsInParentView.bottom - activity.getResources().getDimension(com.miralio.preview.R.dimen.default_bmb_text_inside_circle_height);
        }
        // The saved place is the target, so the stored value is the clamped one before the
        // animation even ends; the animation starts from the current getX and getY.
        if (needsAnim) {
            sharedPrefHelper.setMotionHeight((int) y);
            sharedPrefHelper.setMotionWidth((int) x);
            AnimationManager.animate(boomMenuButton, "x", 0, 300, Ease.getInstance(EaseEnum.EaseOutBack), new float[]{boomMenuButton.getX(), x});
            AnimationManager.animate(boomMenuButton, "y", 0, 300, Ease.getInstance(EaseEnum.EaseOutBack), new float[]{boomMenuButton.getY(), y});
        }
        parent.requestLayout();
    }

    /**
     * Runs a capture when a ScreenshotEvent is posted; with no thread mode given, EventBus calls
     * this on the posting thread.
     */
    @Subscribe
    public void onPostScreenshotEvent(ScreenshotEvent event) {
        takeScreenShot();
    }
}
