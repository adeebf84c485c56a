/*
 * Loads the app's configuration plist into one lazily created shared instance and answers typed
 * questions about it, giving defaults when keys are missing. The plist from the dynamic bundle is
 * preferred, and the packaged asset is the fallback. Every lookup goes through objectForKey, which
 * tries a phone- or tablet-specific key before the plain one. Feature flags are read from the
 * "Features" sub-dictionary. Font sizes and archive durations are cached per instance and dropped
 * when a config from a different URL is loaded. Static helpers describe the app version, the OS,
 * the device and the WebView, each computed lazily and kept in static fields.
 */
package com.altero.pugpig.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.PPDynamicBundleManager;
import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.net.auth.PPPurchasesManager;
import com.altero.pugpig.products.lib.BuildConfig;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.ui.toolbar.PPToolbarVisibility;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.PropertyList;
import com.altero.pugpig.util.StringUtils;
import com.altero.pugpig.util.URLUtils;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class PPConfig {

    /**
     * Built on the first sharedConfig call. reloadConfig re-runs init on this same object rather
     * than replacing it.
     */
    private static PPConfig sharedInstance = null;
    /**
     * Null means the package has not been queried yet. initAppVersionInfo sets it to "n/a" before
     * querying, so a failed lookup is not repeated.
     */
    private static String appVersionName = null;
    /**
     * Stays 0 if the package lookup fails.
     */
    private static int appVersionCode = 0;
    private static String appPackageName = null;
    private static String appModifiedDates = null;
    private static String webViewVersion = null;
    /**
     * Null until the config has been read once. isDevelopmentMode treats null as enabled.
     */
    private static Boolean developmentMode = null;
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Last loaded URL. setConfigDict compares against it to skip reparsing the same file.
     */
    private URL configURL;
    private Dictionary configDict;
    /**
     * Both caches are filled on first use and cleared by setConfigDict when a new URL is loaded.
     */
    private ArrayList<Float> cachedFontSizes;
    private int[] cachedAutoArchiveDurations;

    private PPConfig() {
    }

    /**
     * The security patch level only exists from API 23 (M), so older devices get an empty last
     * field.
     */
    public static String androidVersion() {
        return StringUtils.machineFormat("%s API %s (%s) %s",
                android.os.Build.VERSION.RELEASE,
                android.os.Build.VERSION.SDK_INT,
                android.os.Build.VERSION.INCREMENTAL,
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.os.Build.VERSION.SECURITY_PATCH : "");
    }
    /**
     * Gives the package name, then the last-update time with the first-install time in brackets,
     * both in the shared date format.
     */
    public static String appMetaData() {
        initAppVersionInfo();
        return StringUtils.machineFormat("%s (Updated %s)", appPackageName, appModifiedDates);
    }
    private static int appVersionCode() {
        initAppVersionInfo();
        return appVersionCode;
    }
    /**
     * A version code above 1,000,000,000 is read as seconds since the epoch. It is widened to long
     * before the multiplication by 1000, because 1,600,000,000 × 1000 would overflow an int. The
     * resulting date and any target tag are added only when detailed is true.
     */
    public static String appVersionExpanded(boolean detailed) {
        String s = StringUtils.machineFormat("%s (%s)", appVersionName(true), appVersionCode());
        if (detailed) {
            if (appVersionCode() > 1000000000) {
                String version_tag = dateFormat.format(new Date((long) appVersionCode() * 1000));
                s = StringUtils.machineFormat("%s [%s]", s, version_tag);
            }
            if (targetGitHash().isEmpty() == false) {
                s = StringUtils.machineFormat("%s [%s]", s, targetGitHash());
            }
        }
        return s;
    }
    /**
     * Short form: with more than three dot-separated parts, the last two are dropped. For example,
     * "2.10.3.26.1" has 5 parts, the loop adds parts 1 and 2, and the result is "2.10.3". Detailed
     * requests, and names with three or fewer parts, return the full name.
     */
    public static String appVersionName(boolean detailed) {
        initAppVersionInfo();
        String versions[] = appVersionName.split("\\.");
        if (detailed == false && versions.length > 3) {
            StringBuilder v = new StringBuilder(versions[0]);
            for (int i = 1 ; i < versions.length - 2 ; i ++) {
                v.append(".");
                v.append(versions[i]);
            }
            return v.toString();
        }
        return appVersionName;
    }
    private boolean castBoolean(Object value) {
        return castBoolean(value, false);
    }
    /**
     * A Boolean is returned as it is, and null gives the default. Any other type is reported as a
     * developer event and yields false, whatever the default is.
     */
    private boolean castBoolean(Object value, boolean default_value) {
        if (value == null) {
            return default_value;
        } else if (value instanceof Boolean) {
            return (Boolean)value;
        } else {
            KGAnalyticsManager.sharedInstance().
                    trackDeveloperEvent(StringUtils.machineFormat("Expected boolean value in Config.plist, but got: %s", value));
        }
        return false;
    }
    /**
     * Anything that is not a Dictionary, null included, gives a new empty Dictionary, so callers
     * can chain lookups without null checks. Writes to that empty dictionary are not kept in the
     * config.
     */
    private Dictionary castDictionary(Object value)
    {
        if (value instanceof Dictionary) {
            return (Dictionary) value;
        }
        return new Dictionary();
    }
    /**
     * Never returns null. A missing or non-String value becomes "", which is why callers test for
     * emptiness rather than null.
     */
    private String castString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return "";
    }
    public static String deviceInfo() {
        return StringUtils.machineFormat("%s %s %s (%s) [%s]", Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.BOOTLOADER, Build.ID);
    }
    /**
     * Only the lookup of "Features" itself tries the device-specific variant. The key inside it is
     * looked up plainly.
     */
    private Object featureForKey(String key) {
        Dictionary featuresDict = castDictionary(objectForKey(configDict, "Features"));
        return featuresDict.objectForKey(key);
    }
    /**
     * Returns null for a missing or empty ID, which analyticsDictionary uses to decide whether to
     * build the legacy entry.
     */
    private String googleAnalyticsTrackingID() {
        String value = stringForKey("Google Analytics Tracking ID");
        if (value == null || value.equals("")) {
            value = null;
        }
        return value;
    }
    private PPConfig init()
    {
        return initWithListNamed("Config");
    }
    /**
     * On failure only the "n/a" name is set. The package name and dates stay null, and the code
     * stays 0.
     */
    private static void initAppVersionInfo() {

        if (appVersionName == null) {
            appVersionName = "n/a";
            try {
                //Version information
                PackageManager packageManager= Application.context().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(Application.context().getPackageName(), 0);
                appVersionName = packageInfo.versionName;
                appVersionCode = packageInfo.versionCode;
                appPackageName = packageInfo.packageName;
                appModifiedDates = StringUtils.machineFormat("%s [%s]", dateFormat.format(new Date(packageInfo.lastUpdateTime)), dateFormat.format(new Date(packageInfo.firstInstallTime)));
            } catch (PackageManager.NameNotFoundException e) {
                PPLog.Log("Could not get version info: %s", e.getMessage());
            }
        }
    }
    /**
     * The dynamic-bundle copy is tried first. A load failure there is logged and leaves configDict
     * as it was.
     */
    private PPConfig initWithListNamed(String configName) {

        String localURL = configName + ".plist";
        String path = PPDynamicBundleManager.pathForResource("assets/" + localURL);
        if (!TextUtils.isEmpty(path)) {
            try {
                setConfigDict(URLUtils.URLWithString("file://" + path));
            } catch (Exception ex) {
                PPLog.Log("PPConfig: initWithListNamed: ERROR: %s %s, falling back", path, ex.getLocalizedMessage());
            }
        }
        //if the config dict didn't get set from the dynamic bundle,
        //fall back to the bundled asset.
        if (configDict == null) {
            // Runs only while configDict is still null. On a reload, a dictionary loaded earlier
            // is kept even if the bundle copy has since disappeared.
            setConfigDict(URLUtils.URLWithString("file:///android_asset/" + configName + ".plist"));
        }
        return this;
    }

    /**
     * Returns true until the files directory exists and the flag has been read. After that the
     * value is fixed for the process, and reloadConfig does not re-read it. The assignment inside
     * the if both caches the flag and tests it.
     */
    public static boolean isDevelopmentMode() {
        if (developmentMode == null && Application.filesDir() != null) {
            if (developmentMode = sharedConfig().booleanForKey("Enable Development Mode")) {
                PPLog.Log("Development mode enabled");
            }
        }
        return (developmentMode == null || developmentMode) ? true : false;
    }
    /**
     * The device suffix comes first. For example, "Settings" on a phone checks "Settings~phone"
     * and then "Settings". A null dictionary or key gives null.
     */
    private Object objectForKey(Dictionary guideDictionary, String key) {
        if (guideDictionary != null && key != null) {
            String deviceSpecificKey = StringUtils.machineFormat(PPTheme.isPhone() ? "%s~phone" : "%s~tablet", key);
            Object objectForDeviceSpecificKey = guideDictionary.objectForKey(deviceSpecificKey);
            return objectForDeviceSpecificKey != null ? objectForDeviceSpecificKey : guideDictionary.objectForKey(key);
        } else {
            return null;
        }
    }
    /**
     * Reparses only if init resolves to a different URL than the one last loaded. Otherwise the
     * current dictionary and caches stay.
     */
    public static void reloadConfig() {
        sharedConfig().init();
    }

    /**
     * An equal URL does nothing, so reloading the same file keeps both caches.
     */
    private void setConfigDict(URL url) {

        if (url.equals(configURL) == false) {
            configDict = (Dictionary) PropertyList.withContentsOfURL(url);

            //drop values cached from the previous config
            cachedFontSizes = null;
            cachedAutoArchiveDurations = null;
            configURL = url;
            PPLog.Log("PPTheme: setConfigDict LOADED: %s", url);
        }
    }

    @Deprecated
    public static boolean showDebugLog() {
        return isDevelopmentMode();
    }
    /**
     * Returns null for a missing value or an empty string.
     */
    private String stringFromDictioneryForKey(String dictionaryKey, String key) {
        Dictionary dict = dictionaryForKey(dictionaryKey);
        Object value = dict.objectForKey(key);
        if (value instanceof Object) {
            String strValue = (String) value;
            if (strValue == null || strValue.length() == 0) {
                strValue = null;
            }
            return strValue;
        }
        return null;
    }

    /**
     * Created lazily. The first call builds the instance and loads the config.
     */
    public static PPConfig sharedConfig() {
        if (sharedInstance == null) {
            sharedInstance = (new PPConfig()).init();
        }
        return sharedInstance;

    }
    /**
     * Needs a version name with more than three parts. The second-to-last part is parsed as
     * decimal, written in hex and padded to 3 digits. For example, "26" becomes "1a", then
     * "0001a", then "Target 01a". Values of 4096 or more keep only the low 3 hex digits. A
     * non-numeric part is caught and gives "".
     */
    private static String targetGitHash()
    {
        String s = "";
        try {
            String versionName = appVersionName(true);
            if (versionName != null) {
                String version_number[] = versionName.split("\\.");
                if (version_number.length > 3) {
                    s = "000" + Integer.toHexString(Integer.parseInt(version_number[version_number.length - 2]));
                    s = "Target " + s.substring(s.length() - 3);
                }
            }
        }
        catch (Exception s_ex) {

        }
        return s;
    }
    private String urbanAirshipKey()
    {
        return stringForKey("Urban Airship Key");
    }
    private String urbanAirshipSecret()
    {
        return stringForKey("Urban Airship Secret");
    }
    public static String versionBuild()
    {
        return BuildConfig.PPFM_GIT_HASH;
    }
    public static String versionName()
    {
        return BuildConfig.VERSION_NAME;
    }
    /**
     * "2.10.2 (e984384)" splits at " (" into "2.10.2".
     */
    public static String versionString() {
        // strip git hash from end, which is between brackets
        return versionName().split(" \\(")[0];
    }
    /**
     * A WebView is created only to read its user-agent string, and it is destroyed straight after.
     * A failure leaves the field null, so the next call tries again.
     */
    public static String webViewVersion() {
        //To avoid creating the webview (and use up resources) avoid repeated calls
        if (PPConfig.webViewVersion == null && Application.context() != null) {
            try {
                WebView webView = new WebView(Application.context());
                PPConfig.webViewVersion = webView.getSettings().getUserAgentString();
                webView.destroy();
            }catch(Exception ex) {
                PPConfig.webViewVersion = null;
            }
        }
        return PPConfig.webViewVersion;
    }

    public ArrayList<Dictionary> accountProviders() {
        return arrayForKey("Accounts");
    }
    /**
     * If there is no "Analytics" dictionary, a root-level tracking ID is wrapped under
     * "KGGoogleAnalytics". With neither present, the result is an empty dictionary.
     */
    public Dictionary analyticsDictionary() {
        Dictionary dict = dictionaryForKey("Analytics");
        if (dict == null || dict.map().isEmpty()) {
            dict = new Dictionary();
            String id = googleAnalyticsTrackingID();
            if (id != null && !id.equals("")) {
                Log.w("WARNING", "Storing the Google Analytics tracking ID at the root level is deprecated, please make the key a child of a \\\"GoogleAnalytics\\\" dictionary inside the root level \\\"Analytics\\\" dictionary");
                Dictionary gaDict = new Dictionary();
                gaDict.setObject(id, "Google Analytics Tracking ID");
                dict.setObject(gaDict, "KGGoogleAnalytics");
            }
        }
        return dict;
    }
    /**
     * A missing key gives a new empty list. A present value must be an ArrayList for the cast to
     * succeed.
     */
    public ArrayList arrayForKey(String key) {
        Object value = objectForKey(configDict, key);
        if (value == null) {
            return new ArrayList();
        } else {
            return (ArrayList) value;
        }
    }
    /**
     * The list is cloned shallowly, so the provider dictionaries are the ones held in the loaded
     * config. The defaults written below therefore stay in the config. Only providers whose Store
     * is missing or "pugpig" (any case) are changed, and values already set are never overwritten.
     */
    public ArrayList authProviders() {
        ArrayList authProviders = (ArrayList<Dictionary>)arrayForKey("Authorisation").clone();
        for (Object provider : authProviders) {
            Dictionary providerDictionary = (Dictionary)provider;
            String storeName = (String)providerDictionary.objectForKey("Store");
            if (storeName == null || storeName.equalsIgnoreCase("pugpig")) {
                if (providerDictionary.objectForKey("Should POST") == null) {
                    providerDictionary.setBool(true, "Should POST");
                }
                Dictionary methodsDictionary = (Dictionary) providerDictionary.objectForKey("Methods");
                if (methodsDictionary == null) {
                    methodsDictionary = new Dictionary();
                }
                if (methodsDictionary.objectForKey("Sign In") == null) {
                    methodsDictionary.setObject("sign_in", "Sign In");
                }
                if (methodsDictionary.objectForKey("Renew Token") == null) {
                    methodsDictionary.setObject("renew_token", "Renew Token");
                }
                if (methodsDictionary.objectForKey("Verify Subscription") == null) {
                    methodsDictionary.setObject("verify_subscription", "Verify Subscription");
                }
                if (methodsDictionary.objectForKey("Edition Credentials") == null) {
                    methodsDictionary.setObject("edition_credentials", "Edition Credentials");
                }
                providerDictionary.setObject(methodsDictionary, "Methods");

                Dictionary parametersDictionary = (Dictionary)providerDictionary.objectForKey("Parameters");
                if (parametersDictionary == null) {
                    parametersDictionary = new Dictionary();
                }
                if (parametersDictionary.objectForKey("Token") == null) {
                    parametersDictionary.setObject("token", "Token");
                }
                if (parametersDictionary.objectForKey("Product ID") == null) {
                    parametersDictionary.setObject("product_id", "Product ID");
                }
                if (parametersDictionary.objectForKey("Device ID") == null) {
                    parametersDictionary.setObject("uuid", "Device ID");
                }
                providerDictionary.setObject(parametersDictionary, "Parameters");
            }
        }
        return authProviders;
    }

    /**
     * Without the feature, the defaults are 31, 93 and 186. An entry whose intValue throws (for
     * example a null entry) is reported and left as 0 in its slot. The cached array itself is
     * returned to callers.
     */
    public int[] autoArchiveDurations() {
        if (cachedAutoArchiveDurations == null) {
            ArrayList<Number> archiveDurationsAsNumbers = (ArrayList<Number>)featureForKey("Automatic archive durations");
            if (archiveDurationsAsNumbers != null) {
                cachedAutoArchiveDurations = new int[archiveDurationsAsNumbers.size()];
                for (int i = 0; i < archiveDurationsAsNumbers.size() ; i++) {
                    try {
                        cachedAutoArchiveDurations[i] = archiveDurationsAsNumbers.get(i).intValue();
                    }
                    catch (Exception ex)
                    {
                        KGAnalyticsManager.sharedInstance().
                                trackDeveloperEvent(StringUtils.machineFormat("ERROR: %s-> %s", archiveDurationsAsNumbers.get(i), ex.getLocalizedMessage()));
                    }
                }
            } else {
                int defaultValues []= {31, 93, 186};
                cachedAutoArchiveDurations = defaultValues;
            }
        }
        return cachedAutoArchiveDurations;
    }
    public boolean booleanForKey(String key) {
        Object val = objectForKey(configDict, key);
        return castBoolean(val);
    }
    public Dictionary commandUrlProviders() {
        return dictionaryForKey("Custom Command Urls");
    }
    public String debugLogEmailAddress() {
        return  stringForKey("Log Email Address", "\"Engineering Team\" <engineering@mail.example>");
    }
    /**
     * The value must be an Integer for the cast. A missing value gives 0.
     */
    public int defaultAutoArchiveDuration() {
        Integer val = (Integer)featureForKey("Default Automatic Archive Duration");
        if (val != null) {
            return val;
        } else {
            return 0;
        }
    }
    public Dictionary dictionaryForKey(String key) {
        Object val = objectForKey(configDict, key);
        return castDictionary(val);
    }
    public boolean enableAnalyticsOptOut()
    {
        return castBoolean(featureForKey("Enable Analytics Optout"), true);
    }
    public boolean enableAutoDocumentOpen() {
        // Auto-open is on only when it is set and the storefront is enabled.
        return castBoolean(featureForKey("Enable Auto Open Document"), false) && enableDocPicker();
    }
    public boolean enableAutoOpenToC() {
        return castBoolean(featureForKey("Enable Auto Open TOC"), false);
    }
    public boolean enableCanZoomPages() {
        return castBoolean(featureForKey("Enable Zoomed Pages"),true);
    }
    public boolean enableDocPicker() {
        return castBoolean(featureForKey("Enable Storefront"), true);
    }
    public boolean enableDownloadNotifications() {
        return castBoolean(featureForKey("Enable Download Notifications"), true);
    }
    public boolean enableLatestNews() {
        return castBoolean(featureForKey("Enable Latest News"));
    }
    public boolean enableNightMode() {
        return castBoolean(featureForKey("Enable Night Mode"));
    }
    public boolean enableOnlineSearch() {
        return castBoolean(featureForKey("Enable Online Search"));
    }
    public boolean enableProgressiveDownload() {
        return castBoolean(featureForKey("Enable Progressive Download"), false);
    }
    public boolean enablePullToRefresh() {
        return castBoolean(featureForKey("Enable Pull To Refresh TOC"), false);
    }
    public boolean enableReset()
    {
        return castBoolean(featureForKey("Enable Reset"));
    }
    public boolean enableSandboxReset()
    {
        return castBoolean(featureForKey("Enable Sandbox Reset"), true);
    }
    public boolean enableScrapbooking() {
        return castBoolean(featureForKey("Enable Scrapbooking"));
    }
    public boolean enableSearch() {
        // Online search being enabled turns search on, whatever "Enable Search" says.
        return enableOnlineSearch() || castBoolean(featureForKey("Enable Search"));
    }
    public boolean enableTextResize()
    {
        return castBoolean(featureForKey("Enable Text Resize"));
    }

    /**
     * Fixed at false. The config is not consulted.
     */
    public boolean enableToolbarMargin() {
        return false;
    }
    public ArrayList endpoints() {
        return arrayForKey("OPDS Feeds");
    }
    /**
     * Unlike arrayForKey, a missing "Filters" key returns null rather than an empty list.
     */
    public ArrayList<Dictionary> filterProviders() {
        return (ArrayList) objectForKey(configDict, "Filters");
    }
    /**
     * The conversion writes Floats into the same list held by the loaded config. The default list
     * is a new mutable ArrayList holding 1.0, 1.5 and 2.0.
     */
    public ArrayList<Float> fontSizes() {
        if (cachedFontSizes == null) {
            cachedFontSizes = (ArrayList<Float>)featureForKey("Font Sizes");
            if (cachedFontSizes != null) {
                //we need to convert Double values to float
                for (int i = 0; i < cachedFontSizes.size(); i++) {
                    Number fontSize = (Number) cachedFontSizes.get(i);
                    cachedFontSizes.set(i, fontSize.floatValue());
                }
            } else {
                Float[] defaultValues = {1.0F, 1.5F, 2.0F};
                cachedFontSizes = new ArrayList<>(Arrays.asList(defaultValues));
            }
        }
        return cachedFontSizes;
    }
    /**
     * Because stringForKey returns "" for a missing key, only a non-empty configured value counts
     * as custom.
     */
    public boolean hasCustomDebugLogEmailAddress() {
        String val = stringForKey("Log Email Address");
        return (val != null && val.length() > 0);
    }
    public boolean hidePoweredByPugpig()
    {
        return  booleanForKey("Hide Powered By Pugpig");
    }
    public boolean openLinksInExternalBrowser() {
        return castBoolean(featureForKey("Open External Links In Browser"), true);
    }
    public Dictionary pushProviderDictionary() {
        return dictionaryForKey("Push Provider");
    }
    /**
     * The value must be an Integer to unbox through the int cast. A missing value gives 0.
     */
    public int returnToFrontPageTimeoutInSeconds() {
        Object val = featureForKey("Return to front page timeout");
        if (val != null) {
            return (int) val;
        } else {
            return 0;
        }
    }
    public ArrayList<Dictionary> settingsProviders() {
        return arrayForKey("Settings");
    }
    public String stringForKey(String key) {
        Object val = objectForKey(configDict, key);
        return castString(val);
    }
    /**
     * An empty configured string counts as missing and yields the default.
     */
    public String stringForKey(String key, String defaultValue)
    {
        Object val = objectForKey(configDict, key);
        String value = castString(val);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }
    /**
     * A store name is accepted only if it is "amazon" or "googleplay". The order is the
     * single-item store, then the subscription store, then the app_store resource string, which is
     * compared without lowercasing. If none matches, the result is "googleplay".
     */
    public String storeName() {
        String storeName;
        storeName = PPPurchasesManager.sharedManager().nameOfSingleItemAppStore().toLowerCase();
        if (!storeName.equals("amazon") && !storeName.equals("googleplay"))
        {
            storeName = PPPurchasesManager.sharedManager().nameOfSubscriptionAppStore().toLowerCase();
        }
        if (!storeName.equals("amazon") && !storeName.equals("googleplay")) {
            storeName = Application.context().getResources().getString(R.string.app_store);
        }
        if (!storeName.equals("amazon") && !storeName.equals("googleplay")) {
            storeName = "googleplay";
        }
        return storeName;

    }

    public Dictionary tocProviders() {
        return dictionaryForKey("TableOfContentsProviders");
    }
    public PPToolbarVisibility toolbarVisibility() {
        PPToolbarVisibility visibility = PPToolbarVisibility.Auto;
        Object value = featureForKey("Toolbar Visibility");
        if (value != null) {
            if (Number.class.isAssignableFrom(value.getClass())) {
                // A numeric value is used as an ordinal index into PPToolbarVisibility; one out of
                // range keeps Auto.
                int index = ((Number) value).intValue();
                if (index >= 0 && index < PPToolbarVisibility.values().length) {
                    visibility = PPToolbarVisibility.values()[index];
                }
            } else if (String.class.isAssignableFrom(value.getClass())) {
                String strVal = (String)value;
                if (strVal.toUpperCase(Locale.getDefault()).equals("AUTO")) {
                    visibility = PPToolbarVisibility.Auto;
                } else if (strVal.toUpperCase(Locale.getDefault()).equals("AUTOTOP")) {
                    visibility = PPToolbarVisibility.AutoTop;
                } else if (strVal.toUpperCase(Locale.getDefault()).equals("ALWAYS")) {
                    visibility = PPToolbarVisibility.Always;
                }
            }
        }
        return visibility;
    }
    /**
     * Gives an empty dictionary when "Capture User Details" is missing or is not a dictionary.
     */
    public Dictionary userDetails() {
        return dictionaryForKey("Capture User Details");
    }
}
