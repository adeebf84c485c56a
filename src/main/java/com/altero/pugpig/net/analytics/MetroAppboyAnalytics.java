/*
 * Turns the app's analytics hooks into calls on the appboy() instance. Most overrides first call
 * the parent hook, then pass a fixed or composed name to appboy().a, often with a property object
 * keyed "edition ID", "article ID", "product ID" or "uuid", or set values on the object from
 * appboy().e(). Two pieces of state link the hooks. The page UUID is stored in context() by
 * setPageViewInPageControl and later read by share and advert-click tracking.
 * pendingNavigateFromToC is raised by a table-of-contents tap and consumed by the next page view.
 */
package com.altero.pugpig.net.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.appboy.a_2;
import com.appboy.d_2;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.ui.SearchControl;
import com.altero.pugpig.util.Dictionary;

import java.math.BigDecimal;

public class MetroAppboyAnalytics extends KGAppboyAnalytics {
    /**
     * Raised only by trackTableOfContentsItemClicked and cleared at the next
     * setPageViewInPageControl, which then sends "Read <section>".
     */
    protected boolean pendingNavigateFromToC;
    protected boolean requestedInAppMessageRefresh = false;

    /**
     * Key in context() holding the UUID of the last page that had one; read through
     * safeContextVar.
     */
    protected final String MetroAnalyticsContextPageUuid = "MetroAnalyticsContextPageUuid";

    @Override
    protected a_2 appboy() {
        return a_2.b(Application.context());
    }

    @Override
    public Object init(Dictionary options) {
        return super.init(options);
    }

    /**
     * Casts the stored value to String and turns null into "", so callers never get null. For
     * example, sharing before any page was viewed sends "article ID" = "".
     */
    protected String safeContextVar(final String key) {
        String result = (String)context().objectForKey(key);
        return (result != null ? result : "");
    }

    @Override
    public void setPageViewInPageControl(PagedDocControl pagedDocControl, Document doc) {
        super.setPageViewInPageControl(pagedDocControl, doc);

        // A data source without extended page data, or a null ID, leaves the previous page's ID in
        // the context.
        String pageId = pagedDocControl.dataSource() instanceof DocumentExtendedDataSource ? ((DocumentExtendedDataSource)pagedDocControl.dataSource()).uniqueIdForPageNumber(pagedDocControl.pageNumber()) : null;
        if (pageId != null) {
            context().setObject(pageId, MetroAnalyticsContextPageUuid);
        }

        // The flag is cleared before the section check, so a missing section drops the event but
        // still consumes the tap.
        if (pendingNavigateFromToC) {
            pendingNavigateFromToC = false;

            String section = (String)context().objectForKey("KGAnalyticsContextSection");
                if (section != null) {
                    appboy().a("Read " + section);
                }
        }
    }

    /**
     * All three setScreen overloads run the parent first, then pass the name to trackScreen.
     */
    @Override
    public void setScreen(String screenName) {
        super.setScreen(screenName);
        trackScreen(screenName);
    }

    @Override
    public void setScreen(String screenName, Document doc) {
        super.setScreen(screenName, doc);
        trackScreen(screenName);
    }

    @Override
    public void setScreen(String screenName, Scrapbook scrapbook) {
        super.setScreen(screenName, scrapbook);
        trackScreen(screenName);
    }

    @Override
    public void trackAutoDownloadEnd(Document doc) {
        super.trackAutoDownloadEnd(doc);

        // A null doc sends nothing here, though the parent hook still receives it; the failed and
        // start variants behave the same way.
        if (doc != null) {
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("edition ID", doc.uuid());
            appboy().a("AutoDownloadEnd" , props);
        }
    }

    @Override
    public void trackAutoDownloadFailed(Document doc) {
        super.trackAutoDownloadFailed(doc);

        if (doc != null) {
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("edition ID", doc.uuid());

            appboy().a("AutoDownloadFailed", props);
        }
    }

    @Override
    public void trackAutoDownloadStart(Document doc) {
        super.trackAutoDownloadStart(doc);

        if (doc != null) {
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("edition ID", doc.uuid());

            appboy().a("AutoDownloadStart", props);
        }
    }

    @Override
    public void trackBuyAction(Document doc) {
        super.trackBuyAction(doc);

        com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
        props.a("edition ID", doc.uuid());

        appboy().a("Clicked Buy", props);
    }

    @Override
    public void trackDocumentOpen(Document doc) {
        super.trackDocumentOpen(doc);

        String editionId = doc.uuid();

        //Custom segmenting events for App users by edition that they have opened
        //KG edition tag may override inferred tag per url for specific apps
        String edition = doc.categoryWithScheme("http://schema.pugpig.com/custom_analytics/edition_tag");
        // The edition tag takes priority over the uuid suffix. For example, tag "Weekend" sends
        // "Opened Weekend Edition". With no tag, a uuid "x.am" sends "Opened AM Edition", and
        // "x.AM" sends nothing, because endsWith is case-sensitive.
        if (!TextUtils.isEmpty(edition)) {
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("edition ID", doc.uuid());

            appboy().a("Opened " + edition + " Edition", props);
        }
        else {
            if (editionId.endsWith(".am")) {
                com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
                props.a("edition ID", doc.uuid());

                appboy().a("Opened AM Edition", props);
            }
            else if (editionId.endsWith(".pm")) {
                com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
                props.a("edition ID", doc.uuid());

                appboy().a("Opened PM Edition", props);
            }
        }

        //Custom tracking events for App user directly opening new editions
        {
            // Sent on every open whatever the branch above chose, with the uuid under key "uuid"
            // rather than "edition ID".
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("uuid", doc.uuid());
            appboy().a("EditionOpened", props);
        }

        //Custom segmenting events for App users by edition that they have opened
        d_2 appboyUser = appboy().e();
        appboyUser.a("EditionsOpened", editionId);
    }

    @Override
    public void trackDownloadAction(Document doc) {
        super.trackDownloadAction(doc);

        com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
        props.a("edition ID", doc.uuid());

        String edition = doc.categoryWithScheme("http://schema.pugpig.com/custom_analytics/edition_tag");
        // A tag "AM" gives "Performed Manual AM Download"; a null or empty tag gives "Performed
        // Manual Download".
        String eventName = (!TextUtils.isEmpty(edition) ? "Performed Manual " + edition + " Download" : "Performed Manual Download");

        appboy().a(eventName, props);
    }

    @Override
    public void trackDownloadEnd(Document doc) {
        super.trackDownloadEnd(doc);

        d_2 appboyUser = appboy().e();
        appboyUser.a("DownloadsCompleted", doc.uuid());
    }

    @Override
    public void trackExternalLinkOpened(String url) {
        super.trackExternalLinkOpened(url);

        String pageType = safeContextVar("KGAnalyticsContextPageType");
        // safeContextVar never returns null, so only a page type equal to "advert" (ignoring case)
        // sends the event. Its article ID is the UUID of the last page that had one.
        if (pageType != null && pageType.equalsIgnoreCase("advert")) {
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("article ID", safeContextVar(MetroAnalyticsContextPageUuid));

            appboy().a("Clicked on advert", props);
        }
    }

    @Override
    public void trackLogin() {
        super.trackLogin();

        d_2 appboyUser = appboy().e();
        // Set true here and false in trackLogout, so the value reflects the most recent of the two
        // calls.
        appboyUser.a("LoggedIn", true);
    }

    @Override
    public void trackLogout() {
        super.trackLogout();

        d_2 appboyUser = appboy().e();
        appboyUser.a("LoggedIn", false);
    }

    protected void trackScreen(String newScreenName) {
        if (newScreenName == null) {
            return;
        }

        // Only the exact name "/Appboy/NewsFeed" sends "Opened 'top picks'"; every other screen
        // sends nothing from here.
        if (newScreenName.equals("/Appboy/NewsFeed")) {
            appboy().a("Opened 'top picks'");
        }
    }

    @Override
    public void trackSearchPerformed(SearchControl control) {
        super.trackSearchPerformed(control);

        appboy().a("Searched article");
    }

    @Override
    public void trackShareOpened() {
        super.trackShareOpened();

        com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
        props.a("article ID", safeContextVar(MetroAnalyticsContextPageUuid));

        appboy().a("Shared article", props);
    }

    @Override
    public void trackSingleIssuePurchase(String identifier, String currencyCode, double price, String localizedPrice, String localizedTitle) {
        super.trackSingleIssuePurchase(identifier, currencyCode, price, localizedPrice, localizedTitle);
        // new BigDecimal(double) keeps the exact binary value, so a price of 0.99 arrives as
        // 0.9899999999999999911182158029987… rather than 0.99.
        appboy().a(identifier, currencyCode, new BigDecimal(price));
    }

    @Override
    public void trackSubscriptionAction() {
        super.trackSubscriptionAction();

        appboy().a("SeenSubscriptionScreen");
    }

    @Override
    public void trackSubscriptionChosen(String identifier) {
        // Unlike most overrides, this does not call super. A null identifier or the
        // cancelled-subscription identifier sends nothing.
        if (identifier != null && !identifier.equals("com.altero.ppsubscriptioncancelled")) {
            com.appboy.p.q.a_2 props = new com.appboy.p.q.a_2();
            props.a("product ID", identifier);

            appboy().a("ChoseSubscription", props);
        }
    }

    @Override
    public void trackSubscriptionPurchase(String identifier, String currencyCode, double price, String localizedPrice, String localizedTitle) {
        super.trackSubscriptionPurchase(identifier, currencyCode, price, localizedPrice, localizedTitle);
        appboy().a(identifier, currencyCode, new BigDecimal(price));

        d_2 appboyUser = appboy().e();
        // The same identifier is used both for the purchase call above and as the
        // "SubscriptionsPurchased" value.
        appboyUser.a("SubscriptionsPurchased", identifier);
    }

    @Override
    public void trackTableOfContentsHidden(boolean didHide) {
        super.trackTableOfContentsHidden(didHide);

        // true means the table of contents was hidden ("ToC closed"); false means it was shown
        // ("ToC opened").
        if (didHide) {
            appboy().a("ToC closed");
        }
        else {
            appboy().a("ToC opened");
        }
    }

    @Override
    public void trackTableOfContentsItemClicked() {
        // Does not call super or send anything now; the event goes out from the next
        // setPageViewInPageControl.
        pendingNavigateFromToC = true;
    }

    @Override
    public void trackUserDataCapture() {
        super.trackUserDataCapture();
        appboy().a("Completed registration");
    }

    @Override
    public void trackViewWillAppear(ViewController viewController) {
        super.trackViewWillAppear(viewController);

        // The cast requires every ViewController passed here to be an Activity, or a
        // ClassCastException follows. Registration here is paired with unregistration in
        // trackViewWillDisappear.
        Activity viewControllerAsActivity = (Activity)viewController;
        AppboyInAppMessageManager.getInstance().registerInAppMessageManager(viewControllerAsActivity);
    }

    @Override
    public void trackViewWillDisappear(ViewController viewController) {
        super.trackViewWillDisappear(viewController);

        Activity viewControllerAsActivity = (Activity)viewController;
        AppboyInAppMessageManager.getInstance().unregisterInAppMessageManager(viewControllerAsActivity);
    }
}
