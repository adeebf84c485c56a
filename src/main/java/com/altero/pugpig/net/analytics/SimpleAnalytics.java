/*
 * Turns every KGAnalyticsContext hook into a single call of the subclass's trackEvent or
 * trackScreen, so a provider implements only those two. Each call gets a new HashMap copied from
 * context() with the hook's own key-value pairs laid over it, so later context changes do not
 * alter data already handed off. Page views and document opens first let the base class update the
 * context, then send, so the event carries the new values. init keeps the provider's config
 * Dictionary for the custom property lookups.
 */
package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.ui.SearchControl;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpigaudio.domain.AudioItem;

import java.util.HashMap;

/**
 * A provider that only knows events and screens: every tracking hook becomes one trackEvent or
 * trackScreen call carrying a copy of the context values plus what the hook was given.
 */
public abstract class SimpleAnalytics extends KGAnalyticsContext
{
    /**
     * Starts empty so the custom property lookups work before init; init replaces it with the
     * dictionary it is given.
     */
    private Dictionary config = new Dictionary();

    public abstract void trackEvent(String name, HashMap<String, Object> data);

    public abstract void trackScreen(String name, HashMap<String, Object> data);

    @Override
    public Object init(Dictionary config) {
        // Stored before super.init, which calls init(), so an override of init() can already read
        // the custom properties.
        this.config = config;
        return super.init(config);
    }

    /** Keys that are screen properties ("Custom Screen Properties" in the config). */
    protected Dictionary customScreenProperties() {
        return configDictionary("Custom Screen Properties");
    }

    /** Keys that are user properties ("Custom User Properties" in the config). */
    protected Dictionary customUserProperties() {
        return configDictionary("Custom User Properties");
    }

    private Dictionary configDictionary(String key) {
        Object value = config.objectForKey(key);
        // A missing key or a value that is not a Dictionary gives a new empty Dictionary, never
        // null.
        return value instanceof Dictionary ? (Dictionary) value : new Dictionary();
    }

    /** A copy of the context values plus the given key, value pairs. */
    private HashMap<String, Object> data(Object... pairs) {
        HashMap<String, Object> data = new HashMap<String, Object>(context().map());
        // pairs alternate key and value and override context entries of the same key: with context
        // edition "a", data("KGAnalyticsContextEditionName", "b") sends "b". An odd count throws
        // ArrayIndexOutOfBoundsException, and null values are put as null rather than removed.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private void event(String name, Object... pairs) {
        trackEvent(name, data(pairs));
    }

    private void editionEvent(String name, Document document) {
        // A null document puts a null edition, hiding the edition held in the context for this
        // event only.
        event(name, "KGAnalyticsContextEditionName", document != null ? document.uuid() : null);
    }

    private void purchaseEvent(String name, String identifier, String currencyCode, double price) {
        // The price is sent as text from String.valueOf: 4.99 gives "4.99" and 5 gives "5.0".
        event(name, "KGAnalyticsContextProductIdentifier", identifier, "KGAnalyticsContextCurrency", currencyCode,
                "KGAnalyticsContextPrice", String.valueOf(price));
    }

    @Override
    public void setScreen(String screenName) {
        trackScreen(screenName, data());
    }

    @Override
    public void setScreen(String screenName, Document document) {
        // Unlike editionEvent, a null document here throws NullPointerException.
        trackScreen(screenName, data("KGAnalyticsContextEditionName", document.uuid()));
    }

    @Override
    public void setScreen(String screenName, Scrapbook scrapbook) {
        trackScreen(screenName, data());
    }

    @Override
    public void setPageViewInPageControl(PagedDocControl control, Document document) {
        // The context is updated before the event is built, so "Page View" carries the new page's
        // number, name and section.
        super.setPageViewInPageControl(control, document);
        event("Page View");
    }

    @Override
    public void trackDocumentOpen(Document document) {
        // Likewise the edition is set before "Document Opened" is copied from the context.
        super.trackDocumentOpen(document);
        event("Document Opened");
    }

    @Override public void trackViewWillAppear(ViewController controller) { event("View Appeared"); }
    @Override public void trackViewWillDisappear(ViewController controller) { event("View Disappeared"); }
    @Override public void trackAddToScrapbook(Scrapbook scrapbook) { event("Added To Scrapbook"); }
    @Override public void trackAudioPlay(AudioItem track) { event("Audio Played"); }
    @Override public void trackAudioTrackComplete(AudioItem track) { event("Audio Track Completed"); }
    @Override public void trackAutoDownloadStart(Document document) { editionEvent("Auto Download Started", document); }
    @Override public void trackAutoDownloadEnd(Document document) { editionEvent("Auto Download Finished", document); }
    @Override public void trackAutoDownloadFailed(Document document) { editionEvent("Auto Download Failed", document); }
    @Override public void trackDownloadStart(Document document) { editionEvent("Download Started", document); }
    @Override public void trackDownloadEnd(Document document) { editionEvent("Download Finished", document); }
    @Override public void trackDownloadFailed(Document document) { editionEvent("Download Failed", document); }
    @Override public void trackDownloadAction(Document document) { editionEvent("Download Tapped", document); }
    @Override public void trackBuyAction(Document document) { editionEvent("Buy Tapped", document); }
    @Override public void trackCustomHTMLInteraction(String name) { event("Custom HTML Interaction", "KGAnalyticsContextInteraction", name); }
    @Override public void trackExternalLinkOpened(String url) { event("External Link Opened", "KGAnalyticsContextURL", url); }
    /**
     * The search term goes in as searchControl gives it, null included.
     */
    @Override public void trackSearchPerformed(SearchControl searchControl) { event("Search Performed", "KGAnalyticsContextSearchTerm", searchControl.searchTerm()); }
    @Override public void trackShare(PagedDocControl control, String shareType, boolean isPageShare) { event("Shared", "KGAnalyticsContextShareType", shareType); }
    @Override public void trackShareOpened() { event("Share Opened"); }
    /**
     * isHidden true sends "Table Of Contents Closed", false "Table Of Contents Opened".
     */
    @Override public void trackTableOfContentsHidden(boolean isHidden) { event(isHidden ? "Table Of Contents Closed" : "Table Of Contents Opened"); }
    @Override public void trackTableOfContentsItemClicked() { event("Table Of Contents Item Clicked"); }
    @Override public void trackLogin() { event("Logged In"); }
    @Override public void trackLogout() { event("Logged Out"); }
    @Override public void trackSubscriptionAction() { event("Subscription Screen Shown"); }
    @Override public void trackSubscriptionChosen(String identifier) { event("Subscription Chosen", "KGAnalyticsContextProductIdentifier", identifier); }
    @Override public void trackUserDataCapture() { event("User Data Captured"); }

    @Override
    public void trackSingleIssuePurchase(String identifier, String currencyCode, double price, String localizedPrice, String localizedTitle) {
        purchaseEvent("Single Issue Purchased", identifier, currencyCode, price);
    }

    @Override
    public void trackSubscriptionPurchase(String identifier, String currencyCode, double price, String localizedPrice, String localizedTitle) {
        purchaseEvent("Subscription Purchased", identifier, currencyCode, price);
    }
}
