package com.altero.pugpig.net.analytics;

import com.altero.pugpig.datasource.DocumentDataSource;
import com.altero.pugpig.datasource.DocumentExtendedDataSource;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.scrapbooking.Scrapbook;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.ui.SearchControl;
import com.altero.pugpig.util.PPStringUtils;
import com.altero.pugpig.util.StringUtils;
import com.altero.pugpigaudio.domain.AudioItem;

import d.a.a.d_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Customer-specific implementation of an Adobe Mobile Services KGAnalyticsContext object.  This
 * subclass provides additional functionality to ensure that analytics naming conventions match
 * the customer's expectations.
 * <p>
 * Event tracking uses the KGAnalyticsContext store to define names, prepopulating the tracking names
 * when the tracking calls (such as trackDocumentOpen) are made.
 */
public class MetroAdobeMobileAnalytics extends AdobeMobileAnalytics
{
    static final String MetroAnalyticsContextPageKey = "MetroAnalyticsContextPageKey";
    static final String MetroAnalyticsContextPageShortTitle = "MetroAnalyticsContextPageShortTitle";
    /**
     * The array is indexed by DAY_OF_WEEK minus one, so Sunday is index 0.
     */
    static final String[] analyticsDayNames = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };

    /**
     * Day and hour values are taken in GMT, not in device local time.
     */
    Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

    /**
     * Build up metadata based on the context and the edition.
     *
     * @param document Open document reference.
     * @return Combined application and edition contextual metadata.
     */
    protected HashMap<String, Object> editionData(Document document)
    {
        HashMap<String, Object> context = genericData();

        // A missing uuid is sent as an empty string.
        context.put("EditionName", document.uuid() != null ? document.uuid() : "");

        return context;
    }

    /**
     * Build up metadata based on the context and common values such as the date.
     *
     * @return Combined list of general metadata including day, hour, app version, orientation and connectivity.
     */
    protected HashMap<String, Object> genericData()
    {
        HashMap<String, Object> context = new HashMap<String, Object>();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from 1 to 7, so subtracting one gives 0 to 6. Anything out of range
        // falls back to SUNDAY.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek >= analyticsDayNames.length) {
            dayOfWeek = 0;
        }
        // The hour runs from 0 to 23 in GMT and is sent as text, such as "9".
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

        // The app name is fixed here and is not read from the context.
        context.put("AppName", "Example Mobile App");
        context.put("AppVersion", safeContextVar("KGAnalyticsContextAppVersion"));
        context.put("DayOfWeek", analyticsDayNames[dayOfWeek]);
        context.put("HourOfDay", Integer.toString(hourOfDay));
        context.put("Orientation", safeContextVar("KGAnalyticsContextOrientation"));
        context.put("ConnectionType", safeContextVar("KGAnalyticsContextConnectivity"));

        return context;
    }

    // MARK: - Managing Manager

    @Override
    public Object init() {
        super.init();

        return this;
    }

    protected boolean isInAdvertContext()
    {
        // This is an exact, case-sensitive match. A missing page type reads as "" and does not
        // count as an advert.
        return this.safeContextVar("KGAnalyticsContextPageType").equals("advert");
    }

    /**
     * Generate a name for the page.
     *
     * @param pagedDocControl Control managing the current page.
     * @param document Open document object.
     * @return Name of the current page.
     */
    protected String nameForPage(PagedDocControl pagedDocControl, Document document)
    {
        DocumentDataSource ds = pagedDocControl.dataSource();
        // Without extended page data the page name is an empty string.
        if (!(ds instanceof DocumentExtendedDataSource)) return "";

        DocumentExtendedDataSource extendedDataSource = (DocumentExtendedDataSource) ds;

        int pageNumber = pagedDocControl.pageNumber();
        String pageId;

        StringBuilder outputPageKey = new StringBuilder("");

        if (isInAdvertContext())
        {
            // Advert pages use the first ad URN on its own, with no edition prefix.
            ArrayList pageUrns = extendedDataSource.propertiesForPageNumber(pageNumber, "http://schema.pugpig.com/metro/ad_urn");

            if (pageUrns != null && pageUrns.size() > 0) {
                pageId = (String) pageUrns.get(0);
            } else {
                pageId = "/Unknown_URN";
            }
        } else {
            pageId = extendedDataSource.uniqueIdForPageNumber(pageNumber);
            if (pageId == null) {
                pageId = "";
            }

            String editionUUID = document.uuid();
            if (editionUUID == null) {
                editionUUID = "";
            }
            // Edition "abc" with page id "p5" gives "/Edition/PageView/abc/p5".
            outputPageKey = outputPageKey.append("/Edition/PageView/").append(editionUUID).append("/");
        }

        outputPageKey.append(pageId);

        return outputPageKey.toString();
    }


    /**
     * Build up metadata based on the context specific to the current page.
     *
     * @return Combined application, edition, section, and page contextual metadata.
     */
    protected HashMap<String, Object> pageData()
    {
        HashMap<String, Object> context = genericData();

        // Edition "E1", page 5, type "article" and title "Intro" give "E1|5|article|Intro".
        // Missing values leave empty fields between the bars.
        context.put("PageName", String.format("%s|%s|%s|%s", safeContextVar("KGAnalyticsContextEditionName"), safeContextVar("KGAnalyticsContextPageNumber"),
                        safeContextVar("KGAnalyticsContextPageType"), safeContextVar("MetroAnalyticsContextPageShortTitle")));
        context.put("PageType", safeContextVar("KGAnalyticsContextPageType"));
        context.put("EditionName", safeContextVar("KGAnalyticsContextEditionName"));
        context.put("ContentSection", safeContextVar("KGAnalyticsContextSection"));
        // The page comes before the edition here, as in "5|E1".
        context.put("PageNumber", String.format("%s|%s", safeContextVar("KGAnalyticsContextPageNumber"), safeContextVar("KGAnalyticsContextEditionName")));
        context.put("ArticleTitle", safeContextVar("MetroAnalyticsContextPageShortTitle"));
        // This is formatted with %04d, so a page number of 5 becomes "0005".
        context.put("PageNumberShort", StringUtils.machineFormat("%04d", PPStringUtils.intFromString(
                safeContextVar("KGAnalyticsContextPageNumber"), 9999)));

        return context;
    }

    protected String safeContextVar(String key)
    {
        // Every value read here must be a String. Null becomes "", so formatted fields never
        // contain "null".
        String val = (String)this.context().objectForKey(key);
        if (val == null) {
            val = "";
        }

        return val;
    }

    /**
     * Before a new page in an edition is shown, update the values for page key and title to match
     * the current page.  Then generate the page view event.
     *
     * @param control PagedDocControl responsible for edition viewing.
     * @param document Open document object.
     */
    @Override
    public void setPageViewInPageControl(PagedDocControl control, Document document)
    {
        super.setPageViewInPageControl(control, document);

        // As in nameForPage, a data source without extended page data gives no title and no
        // start dates.
        DocumentExtendedDataSource ds = control.dataSource() instanceof DocumentExtendedDataSource ? (DocumentExtendedDataSource) control.dataSource() : null;
        int pageNumber = control.pageNumber();
        String title = ds != null ? ds.titleForPageNumber(pageNumber) : null;

        // The page key and title are stored before pageData() runs, because pageData reads the
        // short title from the context.
        this.context().setObject(nameForPage(control, document),
                MetroAnalyticsContextPageKey);
        if (title != null) {
            this.context().setObject(title, MetroAnalyticsContextPageShortTitle);
        } else {
            // Removing the entry stops the previous page's title from carrying over to a page
            // without one.
            this.context().removeObjectForKey(MetroAnalyticsContextPageShortTitle);
        }

        HashMap<String, Object> data = pageData();
        data.put("PageID", safeContextVar(MetroAnalyticsContextPageKey));

        if (isInAdvertContext() && ds != null) {
            // Only the first start date is sent, and only on advert pages.
            ArrayList startDates = ds.propertiesForPageNumber(pageNumber, "http://schema.pugpig.com/start_date");

            if (startDates != null && startDates.size() > 0) {
                data.put("SpecleInsertionDate", startDates.get(0));
            }
        }

        d_2.b(isInAdvertContext() ? "/AdPageView" : "/PageView", data);
    }

    @Override
    public void setScreen(String screenName) {
        // The base class updates first, and then trackScreen decides whether this name is
        // reported.
        super.setScreen(screenName);
        trackScreen(screenName);
    }

    @Override
    public void setScreen(String screenName, Document controller) {
        super.setScreen(screenName, controller);
        trackScreen(screenName);
    }

    @Override
    public void setScreen(String screenName, Scrapbook controller) {
        super.setScreen(screenName, controller);
        trackScreen(screenName);
    }

    // MARK: - Tracking

    /**
     * Delegate function called as an article is added to scrapbook.  Send data to analytics.
     * @param scrapbook Scrapbook the article was added to.
     */
    @Override
    public void trackAddToScrapbook(Scrapbook scrapbook)
    {
        super.trackAddToScrapbook(scrapbook);
        HashMap<String, Object> data = pageData();

        d_2.a("AddToScrapbook", data);
    }

    @Override
    public void trackAudioPlay(AudioItem track) {
        super.trackAudioPlay(track);

        HashMap<String, Object> data = pageData();

        d_2.a("AudioPlay", data);
    }

    @Override
    public void trackAudioTrackComplete(AudioItem track) {
        super.trackAudioTrackComplete(track);

        HashMap<String, Object> data = pageData();

        d_2.a("AudioStopped", data);
    }

    /**
     * Delegate function called when background downloads of an edition finish.
     * @param doc Document whose background download ended.
     */
    @Override
    public void trackAutoDownloadEnd(Document doc)
    {
        super.trackAutoDownloadEnd(doc);

        d_2.a("BackgroundDownloadComplete", editionData(doc));
    }

    /**
     * Delegate function called when the background download of an edition or edition URL fails.
     * @param doc Document whose background downloads failed.
     */
    @Override
    public void trackAutoDownloadFailed(Document doc)
    {
        super.trackAutoDownloadFailed(doc);

        d_2.a("BackgroundDownloadFailed", editionData(doc));
    }

    /**
     * Delegate function called when a document URL is first queued for background fetch.
     * @param doc Document whose background downloads have started.
     */
    @Override
    public void trackAutoDownloadStart(Document doc)
    {
        super.trackAutoDownloadStart(doc);

        d_2.a("BackgroundDownloadStarted", editionData(doc));
    }

    @Override
    public void trackCustomHTMLInteraction(String name) {
        super.trackCustomHTMLInteraction(name);

        HashMap<String, Object> data;

        // Names are matched ignoring case, and any other name sends nothing.
        if (name.equalsIgnoreCase("videoplay")) {
            data = pageData();
            d_2.a("VideoPlay", data);
        } else if (name.equalsIgnoreCase("competionstarted")) {
            data = pageData();
            d_2.a("CompetionStarted", data);
        }
    }

    /**
     * Delegate function called when a document is actually opened for viewing.  Data should be
     * sent to analytics.
     * @param doc The Document now being viewed by the user.
     */
    @Override
    public void trackDocumentOpen(Document doc)
    {
        super.trackDocumentOpen(doc);

        d_2.a("EditionOpened", editionData(doc));
    }

    /**
     * Delegate function called when download of an edition finishes.
     * @param doc Document whose download ended.
     */
    @Override
    public void trackDownloadEnd(Document doc)
    {
        super.trackDownloadEnd(doc);

        d_2.a("DownloadComplete", editionData(doc));
    }

    /**
     * Delegate function called when the download of an edition or edition URL fails.
     * @param doc Document whose downloads failed.
     */
    @Override
    public void trackDownloadFailed(Document doc)
    {
        super.trackDownloadFailed(doc);

        d_2.a("DownloadFailed", editionData(doc));
    }

    /**
     * Delegate function called when a document URL is first queued for download.
     * @param doc Document whose downloads have started.
     */
    @Override
    public void trackDownloadStart(Document doc)
    {
        super.trackDownloadStart(doc);

        d_2.a("DownloadStarted", editionData(doc));
    }

    @Override
    public void trackExternalLinkOpened(String url) {
        super.trackExternalLinkOpened(url);

        // External links are reported only from advert pages, together with the page key and the
        // URL.
        if (isInAdvertContext()) {
            HashMap<String, Object> data = pageData();
            data.put("PageID", safeContextVar(MetroAnalyticsContextPageKey));
            data.put("ExternalURL", url);

            d_2.a("ExternalLinkOpened", data);
        }
    }

    protected void trackScreen(String screenName) {
        // A null screen name sends nothing.
        if (screenName == null) {
            return;
        }

        HashMap<String, Object> data = genericData();

        // Only the storefront, screens starting with /settings in any case, and the news feed
        // screen are reported. All other screens are dropped.
        if (screenName.equals("/Storefront") ||
                screenName.toLowerCase().startsWith("/settings") ||
                screenName.equals("/Appboy/NewsFeed")) {
            d_2.b(screenName, data);
        }
    }

    /**
     * Delegate function called whenever the user should be shown the search results page.
     *
     * Searches are tracked as an explicit action with term data.
     * @param searchControl Search control containing search state and results for analytics.
     */
    @Override
    public void trackSearchPerformed(SearchControl searchControl)
    {
        super.trackSearchPerformed(searchControl);

        HashMap<String, Object> data = pageData();
        data.put("SearchTerm", searchControl.searchTerm());

        d_2.a("SearchPerformed", data);
    }

    /**
     * Called at execution of share action.  Track share actions for analytics purposes.
     * @param document Control showing the shared item.
     * @param shareType Type of share activity to record.
     * @param isPageShare Shared item is a page (vs. an article).
     */
    @Override
    public void trackShare(PagedDocControl document, String shareType, boolean isPageShare)
    {
        super.trackShare(document, shareType, isPageShare);

        HashMap<String, Object> data = pageData();

        d_2.a("Share", data);
    }

    /**
     * Called at user selection of share button.  Track opening of the action sheet for analytics
     * purposes.
     */
    @Override
    public void trackShareOpened()
    {
        super.trackShareOpened();

        HashMap<String, Object> data = pageData();

        d_2.a("ShareOpened", data);
    }

    /**
     * Delegate function for when a table of contents view is opened or closed.
     *
     * @param isHidden Whether or not the TOC was just hidden (it may be opening or closing)
     */
    @Override
    public void trackTableOfContentsHidden(boolean isHidden)
    {
        super.trackTableOfContentsHidden(isHidden);

        HashMap<String, Object> data = pageData();

        // isHidden true means the contents were just closed.
        String action = isHidden ? "TableOfContentsClosed" : "TableOfContentsOpened";

        d_2.a(action, data);
    }

    @Override
    public void trackTableOfContentsItemClicked() {
        super.trackTableOfContentsItemClicked();

        HashMap<String, Object> data = pageData();

        d_2.a("TableOfContentsClicked", data);
    }
}
