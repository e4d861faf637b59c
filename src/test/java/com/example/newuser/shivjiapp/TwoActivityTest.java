/*
 * Robolectric tests drive twoActivity along the app's real start path and check banner visibility,
 * the rating dialog shown on Back, and how purchase results are stored. Launches within one test
 * share state through the "payment" and "mypref1" preference files, which prefs() reads directly.
 */
package com.example.newuser.shivjiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TwoActivityTest {

    /**
     * Opens the same private preference file the activity uses, so a test can seed it before a
     * launch or read what was saved.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The app's start: MainActivity opens twoActivity. */
    private static ActivityController<twoActivity> launch() {
        // setup() runs MainActivity through create, start and resume, so its intent has already
        // been fired. The twoActivity controller is returned unstarted, so each test picks
        // create() alone or the full setup().
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(twoActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Presses Back, clicks the view with this id in the dialog that appears, and checks that the
     * click ends the activity. The activity is returned so callers can see what it started.
     */
    private static twoActivity leaveAndClick(int id) {
        twoActivity activity = launch().setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void startOpensTwoActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(twoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannersShowOnceLoadedAndNoneAfterPurchase() {
        // The activity is only created, not resumed. Both banners start GONE and turn VISIBLE once
        // idling the main looper runs the load that AdView.loadAd posted.
        twoActivity activity = launch().create().get();
        View one = activity.findViewById(R.id.adViewone);
        View two = activity.findViewById(R.id.adViewtwo);
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.GONE, two.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());

        // The purchase test shows that a completed purchase stores false under "check". With that
        // set, a fresh launch leaves all three ad view fields null.
        prefs("payment").edit().putBoolean("check", false).commit();
        activity = launch().setup().get();
        assertNull(activity.mAdView);
        assertNull(activity.mAdViewone);
        assertNull(activity.mAdViewtwo);
    }

    @Test
    public void backPressAsksForRatingUntilAnswered() {
        // The later button stores rate1 as 0, and the reason button stores 7; both answers end the
        // activity.
        leaveAndClick(R.id.blater);
        assertEquals(0, prefs("mypref1").getInt("rate1", -1));
        leaveAndClick(R.id.breason);
        assertEquals(7, prefs("mypref1").getInt("rate1", -1));

        // Once rate1 is 7, Back finishes at once. The latest dialog is still the one saved here,
        // so no new dialog opened.
        Dialog last = ShadowDialog.getLatestDialog();
        twoActivity activity = launch().setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void starsRunReviewFlowThenOpenStorePage() {
        // The first star click stores key1 as 3 while the review flow completes at once. A second
        // click sets rate1 to 7 and sends ACTION_VIEW for applink.
        leaveAndClick(R.id.StarLinear);
        assertEquals(3, prefs("mypref1").getInt("key1", -1));

        twoActivity activity = leaveAndClick(R.id.StarLinear);
        assertEquals(7, prefs("mypref1").getInt("rate1", -1));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.applink, store.getDataString());
    }

    @Test
    public void removeAdsStaysUnpaidUntilStoreReportsPurchase() {
        twoActivity activity = launch().setup().get();
        // performClick returns true only when a click listener is set. The purchase flow answers
        // USER_CANCELED, so check stays true and nothing is written.
        assertTrue(activity.findViewById(R.id.image_stopads).performClick());
        assertTrue(activity.check);
        assertFalse(prefs("payment").contains("check"));

        // A PURCHASED purchase with OK stores check as false, restarts MainActivity and logs one
        // entry under "tag".
        Purchase purchase = new Purchase(Purchase.PurchaseState.PURCHASED, "token");
        activity.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        assertFalse(prefs("payment").getBoolean("check", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowLog.getLogsForTag("tag").size());

        // With the file cleared, ITEM_ALREADY_OWNED with a null purchase list still stores check
        // as false.
        prefs("payment").edit().clear().commit();
        launch().setup().get().onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
        assertFalse(prefs("payment").getBoolean("check", true));
    }
}
