/*
 * Base of the analytics providers that holds a Dictionary of string context values describing what
 * the reader is viewing, kept current by setPageViewInPageControl, trackDocumentOpen and
 * setVersion. init(config) runs the no-arg init() hook and then records orientation and
 * connectivity, which are refreshed on every page view. Subclasses read the values through
 * context() and override the empty tracking hooks; SimpleAnalytics copies them into every event it
 * sends.
 */
package com.altero.pugpig.net.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.datasource.DocumentDataSource;
import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.ui.SearchControl;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpigaudio.domain.AudioItem;

import java.util.ArrayList;

/**
 * Base of every analytics provider: keeps the context values (all Strings) that describe what the
 * reader is looking at, and offers the tracking hooks, which do nothing here.
 */
public class KGAnalyticsContext
{
    /**
     * Only set() writes here, so it never holds null values: a null value removes the key instead.
     */
    private final Dictionary context = new Dictionary();

    /** The context values, keyed KGAnalyticsContext…. */
    public Dictionary context() {
        return context;
    }

    /** Set-up hook; init(Dictionary) calls it. */
    public Object init() {
        return this;
    }

    /** Starts the provider with its config from the Analytics dictionary. */
    public Object init(Dictionary config) {
        // init() runs first so a subclass override of it is set up before the device values are
        // recorded.
        init();
        setDeviceState();
        return this;
    }

    public void setEnabled(boolean enabled) {
    }

    public void setVersion(String version) {
        set("KGAnalyticsContextAppVersion", version);
    }

    /** Sets the edition, page and device values for the page now shown. */
    public void setPageViewInPageControl(PagedDocControl control, Document document) {
        // The number is stored plus one while the data source is asked with it unchanged:
        // pageNumber() 0 gives KGAnalyticsContextPageNumber "1" and titleForPageNumber(0).
        int page = control.pageNumber();
        set("KGAnalyticsContextEditionName", document.uuid());
        set("KGAnalyticsContextPageNumber", Integer.toString(page + 1));

        DocumentDataSource ds = control.dataSource();
        // A plain DocumentDataSource has no titles or properties, so page name, type and section
        // are removed rather than left over from an earlier page.
        DocumentExtendedDataSource eds = ds instanceof DocumentExtendedDataSource ? (DocumentExtendedDataSource) ds : null;
        set("KGAnalyticsContextPageName", eds != null ? eds.titleForPageNumber(page) : null);
        set("KGAnalyticsContextPageType", eds != null ? first(eds.propertiesForPageNumber(page, "http://schema.pugpig.com/page_type")) : null);
        set("KGAnalyticsContextSection", eds != null ? first(eds.propertiesForPageNumber(page, "http://schema.pugpig.com/section")) : null);
        // Refreshes orientation and connectivity so each page view carries the device state at
        // that moment.
        setDeviceState();
    }

    /**
     * Only the edition changes; page values from the last page view stay in the context.
     */
    public void trackDocumentOpen(Document document) {
        set("KGAnalyticsContextEditionName", document.uuid());
    }

    // Hooks for the providers.
    public void setScreen(String screenName) {}
    public void setScreen(String screenName, Document document) {}
    public void setScreen(String screenName, Scrapbook scrapbook) {}
    public void syncSubscriberState() {}
    public void trackViewWillAppear(ViewController controller) {}
    public void trackViewWillDisappear(ViewController controller) {}
    public void trackAddToScrapbook(Scrapbook scrapbook) {}
    public void trackAudioPlay(AudioItem track) {}
    public void trackAudioTrackComplete(AudioItem track) {}
    public void trackAutoDownloadStart(Document document) {}
    public void trackAutoDownloadEnd(Document document) {}
    public void trackAutoDownloadFailed(Document document) {}
    public void trackDownloadStart(Document document) {}
    public void trackDownloadEnd(Document document) {}
    public void trackDownloadFailed(Document document) {}
    public void trackDownloadAction(Document document) {}
    public void trackBuyAction(Document document) {}
    public void trackCustomHTMLInteraction(String name) {}
    public void trackExternalLinkOpened(String url) {}
    public void trackSearchPerformed(SearchControl searchControl) {}
    public void trackShare(PagedDocControl control, String shareType, boolean isPageShare) {}
    public void trackShareOpened() {}
    public void trackTableOfContentsHidden(boolean isHidden) {}
    public void trackTableOfContentsItemClicked() {}
    public void trackLogin() {}
    public void trackLogout() {}
    public void trackSingleIssuePurchase(String identifier, String currencyCode, double price, String localizedPrice, String localizedTitle) {}
    public void trackSubscriptionPurchase(String identifier, String currencyCode, double price, String localizedPrice, String localizedTitle) {}
    public void trackSubscriptionAction() {}
    public void trackSubscriptionChosen(String identifier) {}
    public void trackUserDataCapture() {}

    private void setDeviceState() {
        // Configuration values map as 1 portrait and 2 landscape; anything else, including 3 and 0
        // for undefined, becomes "square".
        int orientation = Application.orientation();
        set("KGAnalyticsContextOrientation", orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait"
                : orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "square");

        ConnectivityManager cm = (ConnectivityManager) Application.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one not connected, gives "offline"; TYPE_WIFI gives "wifi" and
        // every other type, such as ethernet, "cellular".
        NetworkInfo network = cm.getActiveNetworkInfo();
        set("KGAnalyticsContextConnectivity", network == null || !network.isConnected() ? "offline"
                : network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular");
    }

    /** Stores the value, or removes the key when it is null. */
    private void set(String key, String value) {
        if (value != null) {
            context.setObject(value, key);
        } else {
            // Removing keeps a stale value from a previous page or document from outliving the
            // call.
            context.removeObjectForKey(key);
        }
    }

    private static String first(ArrayList values) {
        // A null or empty list gives null, which set() turns into removing the key; only the first
        // of several values is used.
        return values != null && !values.isEmpty() ? (String) values.get(0) : null;
    }
}
