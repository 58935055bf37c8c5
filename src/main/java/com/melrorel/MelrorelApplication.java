/*
 * Application-wide holder that sets up Crashlytics, the Facebook SDK, preferences, the API client
 * and Intercom at startup, then serves as a shared cache of the signed-in user, the current order
 * and the last order form info. Each of those three objects is kept in a field and mirrored as
 * Gson JSON in the preferences file named by manifest metadata. Getters load them lazily on first
 * access, and setters write them back with commit. The access token lives only in preferences and
 * reaches ApiClient once, at startup. Methods that touch this state are synchronized on the
 * application instance.
 */
package com.melrorel;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.melrorel.lib.Preferences;
import com.melrorel.model.LastOrderFormInfo;
import com.melrorel.model.Order;
import com.melrorel.model.User;
import com.melrorel.network.ApiClient;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class MelrorelApplication extends MultiDexApplication {

    /**
     * Built once in onCreate with the token stored at that moment; saveAccessToken and
     * clearAccessToken change only preferences, not this client.
     */
    private ApiClient _apiClient;
    /**
     * Preferences file named by the melrorel_preferences_file metadata; it is null until onCreate
     * runs, so every getter below depends on onCreate having run first.
     */
    private SharedPreferences _preferences;
    /**
     * In-memory copies of the stored JSON; null means either not loaded yet or absent from
     * preferences, and the getters retry the load in both cases.
     */
    private User _user;
    private Order _currentOrder;
    private LastOrderFormInfo _lastOrderFormInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(!getBooleanMetaData("crashlytics_enabled", false))
                .build();
        // Reporting stays disabled unless the manifest sets crashlytics_enabled to true; a missing
        // key or missing metadata yields false.
        Fabric.with(this, new Crashlytics.Builder().core(core).build());

        // Facebook SDK, for its login and photos
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Preferences
        _preferences = getSharedPreferences(getMetaData("melrorel_preferences_file"), MODE_PRIVATE);
        // Read before the ApiClient is built because the client takes the stored token, or null
        // when none is saved, as a constructor argument.
        String accessToken = _preferences.getString(Preferences.AUTH_ACCESS_TOKEN, null);

        // Api client
        _apiClient = new ApiClient(
            getMetaData("melrorel_api_secret"),
            getMetaData("melrorel_server_url"),
            accessToken,
            this.getVersionCode()
        );

        // Intercom
        Intercom.initialize(
            this,                                  // Application context
            getMetaData("intercom_api_key"),       // Intercom API key
            getMetaData("intercom_app_id")         // Intercom App ID
        );

        // Needs _preferences and Intercom set up first: getCurrentUser reads the saved user from
        // preferences, and both branches below call Intercom.client().
        User user = getCurrentUser();
        if (user == null) {
            Intercom.client().registerUnidentifiedUser();
        } else {
            // Set the user ID, name, phone and email for Intercom
            Registration registration = Registration
                .create()
                .withUserId(Integer.toString(user.getId()));
            // Same name, phone and email attributes that setCurrentUser registers, so a restored
            // user looks the same to Intercom as a freshly set one.
            Map<String, Object> userAttributes = new HashMap<>();
            userAttributes.put("name", user.getFullname());
            userAttributes.put("phone", user.getPhone());
            userAttributes.put("email", user.getEmail());
            registration.withUserAttributes(userAttributes);
            Intercom.client().registerIdentifiedUser(registration);
        }
    }

    /**
     * BaseActivity.onCreate calls this, so it runs for every activity created; the key comes from
     * the appsflyer_id metadata.
     */
    public void startTrackingAppsFlyer() {
        AppsFlyerLib.getInstance().startTracking(this, this.getMetaData("appsflyer_id"));
    }

    /**
     * Removes only the stored token; the ApiClient built at startup is not updated here.
     */
    public synchronized void clearAccessToken() {
        SharedPreferences preferences = this.getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove(Preferences.AUTH_ACCESS_TOKEN);
        preferencesEditor.commit();
    }

    /**
     * commit writes synchronously, so the token is stored when this returns; synchronized keeps it
     * from interleaving with clearAccessToken.
     */
    public synchronized void saveAccessToken(String accessToken) {
        SharedPreferences preferences = this.getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(Preferences.AUTH_ACCESS_TOKEN, accessToken);
        preferencesEditor.commit();
    }

    public SharedPreferences getSharedPreferences() {
        return this._preferences;
    }

    public ApiClient getApiClient() {
        return _apiClient;
    }

    /**
     * Returns null when the key is missing, when the app has no metadata bundle (bundle is null,
     * caught as NullPointerException) or when the package lookup fails.
     */
    public String getMetaData(String name) {
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;

            return bundle.getString(name);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Boolean counterpart of getMetaData; each of the same failure cases yields defaultValue
     * instead of null.
     */
    public boolean getBooleanMetaData(String name, boolean defaultValue) {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
                this.getPackageName(),
                PackageManager.GET_META_DATA
            );
            Bundle bundle = applicationInfo.metaData;
            return bundle.getBoolean(name, defaultValue);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * Lazily decodes the saved JSON on the first call and then serves the cached object; if no
     * user is saved it returns null and checks preferences again on the next call.
     */
    public synchronized User getCurrentUser() {
        SharedPreferences preferences = this.getSharedPreferences();
        if (_user == null && preferences.contains(Preferences.CURRENT_USER)) {
            String json = preferences.getString(Preferences.CURRENT_USER, "");
            Gson gson = new Gson();
            _user = gson.fromJson(json, User.class);
        }
        return _user;
    }

    public synchronized void clearCurrentUser() {
        setCurrentUser(null);
    }

    /**
     * null removes the saved user and resets Intercom; any other user tags Crashlytics reports
     * with its id and email, is registered with Intercom and is saved as JSON.
     */
    public synchronized void setCurrentUser(User user) {
        _user = user;

        SharedPreferences preferences = this.getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        if (_user == null) {
            preferencesEditor.remove(Preferences.CURRENT_USER);
            preferencesEditor.commit();

            // Intercom
            Intercom.client().reset();
        } else {
            // Crashlytics
            Crashlytics.setUserIdentifier(String.valueOf(_user.getId()));
            Crashlytics.setUserEmail(_user.getEmail());

            // Intercom
            Registration registration = Registration
                .create()
                .withUserId(Integer.toString(user.getId()));
            Map<String, Object> userAttributes = new HashMap<>();
            userAttributes.put("name", user.getFullname());
            userAttributes.put("phone", user.getPhone());
            userAttributes.put("email", user.getEmail());
            registration.withUserAttributes(userAttributes);
            Intercom.client().registerIdentifiedUser(registration);

            Gson gson = new Gson();
            String json = gson.toJson(_user);
            preferencesEditor.putString(Preferences.CURRENT_USER, json);
            preferencesEditor.commit();
        }

    }

    /**
     * Same lazy pattern as getCurrentUser: decoded from preferences once, then served from the
     * field.
     */
    public synchronized Order getCurrentOrder() {
        SharedPreferences preferences = this.getSharedPreferences();
        if (_currentOrder == null && preferences.contains(Preferences.CURRENT_ORDER)) {
            String json = preferences.getString(Preferences.CURRENT_ORDER, "");
            Gson gson = new Gson();
            _currentOrder = gson.fromJson(json, Order.class);
        }
        return _currentOrder;
    }

    /**
     * Serializes whatever _currentOrder holds now, which lets a caller persist changes made to the
     * object returned by getCurrentOrder.
     */
    public synchronized void saveCurrentOrder() {
        SharedPreferences preferences = this.getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(_currentOrder);
        preferencesEditor.putString(Preferences.CURRENT_ORDER, json);
        preferencesEditor.commit();
    }

    /**
     * Drops only the in-memory order; the stored JSON is kept, so the next getCurrentOrder reloads
     * it. setCurrentOrder(null) also removes it from preferences.
     */
    public synchronized void clearCurrentOrder() {
        _currentOrder = null;
    }

    /**
     * null removes the stored order; any other value is cached and written through
     * saveCurrentOrder, which can take this lock again because synchronized locks are reentrant.
     */
    public synchronized void setCurrentOrder(Order order) {
        _currentOrder = order;
        if (_currentOrder == null) {
            SharedPreferences preferences = this.getSharedPreferences();
            SharedPreferences.Editor preferencesEditor = preferences.edit();
            preferencesEditor.remove(Preferences.CURRENT_ORDER);
            preferencesEditor.commit();
        } else {
            this.saveCurrentOrder();
        }
    }

    /**
     * Lazy load as in getCurrentUser; returns null when nothing is saved.
     */
    public synchronized LastOrderFormInfo getLastOrderFormInfo() {
        SharedPreferences preferences = this.getSharedPreferences();
        if (_lastOrderFormInfo == null && preferences.contains(Preferences.LAST_ORDER_FORM_INFO)) {
            String json = preferences.getString(Preferences.LAST_ORDER_FORM_INFO, "");
            Gson gson = new Gson();
            _lastOrderFormInfo = gson.fromJson(json, LastOrderFormInfo.class);
        }
        return _lastOrderFormInfo;
    }

    /**
     * Write-through setter: the field changes first, then null removes the key and any other value
     * is saved as JSON.
     */
    public synchronized void saveLastOrderFormInfo(LastOrderFormInfo lastOrderFormInfo) {
        _lastOrderFormInfo = lastOrderFormInfo;

        SharedPreferences preferences = this.getSharedPreferences();
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        if (_lastOrderFormInfo == null) {
            preferencesEditor.remove(Preferences.LAST_ORDER_FORM_INFO);
            preferencesEditor.commit();
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(_lastOrderFormInfo);
            preferencesEditor.putString(Preferences.LAST_ORDER_FORM_INFO, json);
            preferencesEditor.commit();
        }
    }

    /**
     * Returns 0 if the package lookup fails; this value is also passed to ApiClient at startup.
     */
    public int getVersionCode() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Falls back to "1.0" if the package lookup fails.
     */
    public String getVersionName() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

}
