/*
 * Shows up to three banner ads while the "check" flag in the "payment" preferences is true, asks
 * for a rating on back press, and sells a one-time item that turns the ads off. onStart reloads
 * the rating counters from "mypref1" and the ad flag from "payment". onBackPressed uses rate to
 * decide whether to show the rate dialog, and showRateApp stores the in-app review outcome as
 * rate1. The billing client connects in onCreate, and once product details arrive, tapping
 * image_stopads starts the purchase. onPurchasesUpdated and handlePurchase then write check=false,
 * so later creations skip the ads.
 */
package com.example.newuser.shivjiapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that shows banner ads, asks the user for a rating when leaving,
 * and offers an in-app purchase that removes the ads.
 */
public class twoActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * These are looked up only when check is true, and the lifecycle methods pause, resume and
     * destroy them only when all three exist.
     */
    AdView mAdView, mAdViewone, mAdViewtwo;
    SharedPreferences sp, pref1;
    /**
     * rate mirrors "rate1" in "mypref1": 0 means the rate dialog shows on back press and 7 means
     * it does not. rate1 mirrors "key1": 3 after a successful review flow and 0 otherwise.
     */
    int rate, rate1;
    SharedPreferences pref;
    AlertDialog dialog;
    String applink = "https://play.google.com/store/apps/details?id=com.sendgroupsms.ShivJiPoojaBook";
    SharedPreferences sharedPreferencesStopAd;
    /**
     * True means ads are shown. It defaults to true when "payment" has no "check" entry and
     * becomes false once the ad-removal item is bought or already owned.
     */
    boolean check;
    SharedPreferences datePref;
    String date = "date";
    /**
     * Set by dateCheck in dd/MM/yyyy form.
     */
    String currentDate;
    ImageView image_stopads;
    View view;
    private BillingClient mBillingClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);
        // This is read before the ad loaders run, because each loader skips its ad when check is
        // false.
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        datePref = getSharedPreferences(date, MODE_PRIVATE);
        dateCheck();
        if (check) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        loadfirstAd();
        thirdAds();
        image_stopads = findViewById(R.id.image_stopads);
        // Billing is set up last, so image_stopads is already found when the product-query
        // callback attaches its click listener.
        setupBillingClient();
    }

    private void loadfirstAd() {
        // Ad stays hidden until it has loaded
        if (check) {
            mAdViewone = findViewById(R.id.adViewone);
            mAdViewone.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewone.loadAd(adRequest);
            mAdViewone.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdViewone.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Uses the same pattern as loadfirstAd for the third banner: it stays hidden until onAdLoaded
     * and is skipped entirely when check is false.
     */
    public void thirdAds() {
        if (check) {
            mAdViewtwo = findViewById(R.id.adViewtwo);
            mAdViewtwo.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewtwo.loadAd(adRequest);
            mAdViewtwo.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdViewtwo.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    private void showRateUsDialog() {

        // The dialog is shown before setContentView so its window exists when the rateus layout
        // replaces the default content; dialog.findViewById then searches that layout.
        dialog = new AlertDialog.Builder(twoActivity.this).create();
        dialog.show();
        dialog.setContentView(R.layout.rateus);

        // Because the dialog is not cancelable, back presses and outside taps cannot close it, and
        // one of the four rows must be chosen.
        dialog.setCancelable(false);
        dialog.setTitle("");

        LinearLayout bawesome = dialog.findViewById(R.id.bawesome);
        LinearLayout mReason = dialog.findViewById(R.id.breason);
        LinearLayout mLater = dialog.findViewById(R.id.blater);
        LinearLayout StarLinear = dialog.findViewById(R.id.StarLinear);


        // While rate1 is still 0 (no successful review yet), the in-app review flow runs.
        // Otherwise rate becomes 7 so the dialog is not offered again, the activity closes and the
        // store page at applink opens.
        StarLinear.setOnClickListener(v -> {
            if (rate1 == 0) {
                showRateApp();
                dialog.dismiss();
            } else {
                rate = 7;
                pref = getSharedPreferences("mypref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("rate1", rate);
                editor.apply();
                dialog.dismiss();
                twoActivity.this.finish();
                Uri uri = Uri.parse(applink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

        });

        // Behaves exactly like the star row.
        bawesome.setOnClickListener(v -> {
            if (rate1 == 0) {
                showRateApp();
                dialog.dismiss();
            } else {
                rate = 7;
                pref = getSharedPreferences("mypref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("rate1", rate);
                editor.apply();
                dialog.dismiss();
                twoActivity.this.finish();
                Uri uri = Uri.parse(applink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

        });
        // Stores rate 0, so the dialog appears again on the next back press once onStart has
        // reloaded the value.
        mLater.setOnClickListener(v -> {
            twoActivity.this.finish();
            rate = 0;
            pref = getSharedPreferences("mypref1", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("rate1", rate);
            editor.apply();
            dialog.dismiss();
        });
        // Stores rate 7 like the positive rows but opens neither the review flow nor the store
        // page.
        mReason.setOnClickListener(v -> {
            rate = 7;
            pref = getSharedPreferences("mypref1", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("rate1", rate);
            editor.apply();
            dialog.dismiss();
            twoActivity.this.finish();
        });

    }

    /**
     * Requests a ReviewInfo from the Play review API and then launches the review flow. Both steps
     * are asynchronous, so the activity is finished only from the inner callback.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(twoActivity.this, reviewInfo).addOnCompleteListener(flowTask -> {
                    // The flow has finished; remember whether it succeeded
                    if (flowTask.isSuccessful()) {
                        // 3 marks a completed flow, after which the star and awesome rows skip the
                        // review API and open the store page instead.
                        rate1 = 3;
                        twoActivity.this.finish();
                    } else {
                        rate1 = 0;
                        twoActivity.this.finish();
                    }
                    // The outcome is saved under "key1", which onStart reads back into rate1.
                    pref1 = getSharedPreferences("mypref1", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                });
            } else {
                // There was some problem requesting the review flow
                rate1 = 0;
                // The activity is not finished on this path, so the user stays on this screen with
                // the dialog already dismissed.
                pref1 = getSharedPreferences("mypref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref1.edit();
                editor.putInt("key1", rate1);
                editor.apply();
            }
        });
    }

    // Date check
    public void dateCheck() {
        // Without an explicit locale, the pattern is formatted with the device's default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = sdf.format(new Date(System.currentTimeMillis()));
    }


    @Override
    public void onBackPressed() {
        date = datePref.getString("date", "date");
        // rate comes from "rate1" loaded in onStart or is set by a dialog row, and any nonzero
        // value skips the dialog and leaves normally.
        if (rate == 0) {
            showRateUsDialog();
        } else {
            finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        sp = getSharedPreferences("mypref1", MODE_PRIVATE);
        rate = sp.getInt("rate1", 0);
        pref1 = getSharedPreferences("mypref1", MODE_PRIVATE);
        rate = pref1.getInt("rate1", 0);
        // rate1 decides whether the star and awesome rows call the review API or go straight to
        // the store page.
        rate1 = pref1.getInt("key1", 0);
        sharedPreferencesStopAd = getSharedPreferences("payment", MODE_PRIVATE);
        // The flag is reloaded here, but ads are requested only in onCreate, so a change takes
        // effect on the next creation.
        check = sharedPreferencesStopAd.getBoolean("check", true);
    }

    @Override
    public void onPause() {
        // When check was false, none of the views were looked up, so all three are null and
        // nothing is paused.
        if (mAdView != null && mAdViewone != null && mAdViewtwo != null) {
            mAdView.pause();
            mAdViewone.pause();
            mAdViewtwo.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null && mAdViewone != null && mAdViewtwo != null) {
            mAdView.resume();
            mAdViewone.resume();
            mAdViewtwo.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null && mAdViewone != null && mAdViewtwo != null) {
            mAdView.destroy();
            mAdViewone.destroy();
            mAdViewtwo.destroy();
        }
        super.onDestroy();
    }

    private void setupBillingClient() {
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(twoActivity.this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only a successful connection triggers the product query; otherwise image_stopads
                // never gets a click listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //when startConnection is successful

                    loadAllSKUs();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Queries details for the single in-app product "stop.ads". Only on an OK result with a
     * non-null list does image_stopads become clickable.
     */
    public void loadAllSKUs() {
        List<String> skuList = new ArrayList<>();
        skuList.add("stop.ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        image_stopads.setOnClickListener(v -> {
                            try {
                                // get(0) throws on an empty list, and the catch swallows it, so a
                                // tap then does nothing.
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                // Inside the lambdas, this still refers to the activity, which
                                // launchBillingFlow needs to show the purchase screen.
                                mBillingClient.launchBillingFlow(this, flowParams);
                            } catch (Exception e) {

                            }
                        });
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Any PURCHASED entry removes ads at once: check is persisted as false, and the activity
        // finishes and opens MainActivity.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                return;
            }
            boolean purchased = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                }
            }
            if (purchased) {
                //when payment is successful
                SharedPreferences.Editor editor1 = sharedPreferencesStopAd.edit();
                editor1.putBoolean("check", false);
                editor1.apply();
                check = false;
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            // Every purchase is then passed to handlePurchase, which consumes only the PURCHASED
            // ones.
            for (Purchase purchase : purchases) {
                //process all purchases
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //payment cancelled
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //item already owned
            SharedPreferences.Editor editor1 = sharedPreferencesStopAd.edit();
            // An owned item only updates the flag, so the ads already on screen stay until the
            // activity is recreated.
            editor1.putBoolean("check", false);
            editor1.apply();
            check = false;
        }
    }

    //to consume purchases
    void handlePurchase(final Purchase purchase) {
        // Pending purchases are skipped; only PURCHASED ones are consumed through their token.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            // After a successful consume this writes check=false again, the same value
            // onPurchasesUpdated already stored. Consuming lets the same item be bought again.
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                Log.i("tag", billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //handle successful purchase
                    SharedPreferences.Editor editor1 = sharedPreferencesStopAd.edit();
                    editor1.putBoolean("check", false);
                    editor1.apply();
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }
    }
}
