/*
 * Application subclass that owns the process-wide Billing object of the Checkout library and
 * exposes itself through the static get(). onCreate connects billing and starts the Mobile Ads SDK
 * with the app id from resources.
 */
package com.ixnetix.close2;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Cache;

public class App extends Application {
    @Nonnull
    private static App instance;

    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Nullable
        @Override
        public Cache getCache() {
            return Billing.newCache();
        }

        @Nonnull
        @Override
        public String getPublicKey() {
            return "YOUR_PLAY_LICENSE_PUBLIC_KEY";
        }
    });

    public App(){
        // The system constructs the Application before any activity, so get() returns this object
        // once the process is running.
        instance = this;
    }

    public Billing getBilling(){
        return mBilling;
    }

    public static App get(){
        return instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        mBilling.connect();
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
    }
}
