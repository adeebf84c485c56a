/*
 * Adds engagement-band tracking on top of AppsFlyer analytics. Page views and edition opens each
 * send their own AppsFlyer event, increment a counter saved in UserDefaults, and then call
 * trackBandChange. That method maps the two counters to a band from 1 to 5 and sends a named event
 * when the band differs from the last one stored. init reloads the counters and the band, so
 * counts carry over between runs.
 */
package com.altero.pugpig.net.analytics;

import com.appsflyer.AppsFlyerLib;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.UserDefaults;

import java.util.HashMap;

/**
 * A AppsFlyerAnalytics implementation that adds usage band tracking
 * We track 'bands' of usage, and emit events as users move towards higher engagement.
 */
public class MetroAppsFlyerAnalytics extends AppsFlyerAnalytics {
    private int numPagesViewed;
    private int numEditionsOpened;
    private int activeBand;

    @Override
    public Object init(Dictionary configData) {
        super.init(configData);

        UserDefaults defaults = new UserDefaults();

        // These keys must match the ones written in the tracking methods below, or previously
        // saved counts are lost.
        numPagesViewed = defaults.integerForKey("MetroAFPagesViewed");
        numEditionsOpened = defaults.integerForKey("MetroAFEditionsOpened");
        activeBand = defaults.integerForKey("MetroAFUsageBand");

        return this;
    }

    protected String safeContextVar(String key) {
        // A missing key gives an empty string, so the event parameters never hold null.
        String val = (String)context().objectForKey(key);
        return val == null ? "" : val;
    }

    @Override
    public void setPageViewInPageControl(PagedDocControl viewController, Document doc) {
        super.setPageViewInPageControl(viewController, doc);

        // Fire native event
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Page Type", safeContextVar("KGAnalyticsContextPageType"));
        params.put("Page Number", safeContextVar("KGAnalyticsContextPageNumber"));
        params.put("Page Name", safeContextVar("KGAnalyticsContextPageName"));
        AppsFlyerLib.getInstance().trackEvent(Application.context(), "Page View", params);

        numPagesViewed++;

        UserDefaults defaults = new UserDefaults();
        defaults.setInteger(numPagesViewed, "MetroAFPagesViewed");
        defaults.synchronize();

        trackBandChange();
    }

    protected void trackBandChange() {
        int newBand = 0;

        // Later checks overwrite earlier ones, so the highest band whose two thresholds are both
        // met wins. For example, 4 editions and 150 pages give band 4, while 3 editions and 600
        // pages give only band 2, because band 3 and above need at least 4 editions.
        if (numEditionsOpened > 0 && numPagesViewed >= 2) newBand = 1;
        if (numEditionsOpened >= 2 && numPagesViewed >= 4) newBand = 2;
        if (numEditionsOpened >= 4 && numPagesViewed >= 20) newBand = 3;
        if (numEditionsOpened >= 4 && numPagesViewed >= 100) newBand = 4;
        if (numEditionsOpened >= 8 && numPagesViewed >= 500) newBand = 5;

        // Band 0 is never sent or saved, and an event fires only on the call where the band first
        // changes, not on every later call in the same band.
        if (newBand != 0 && newBand != activeBand) {
            activeBand = newBand;

            // The array is indexed by band number, so index 0 is never used here.
            String[] bandNames = {
                    "UsageBandNone",
                    "UsageBandLight",
                    "UsageBandLight2",
                    "UsageBandLight3",
                    "UsageBandMedium",
                    "UsageBandHeavy"
            };

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("EditionCount", numEditionsOpened);
            params.put("PageCount", numPagesViewed);
            AppsFlyerLib.getInstance().trackEvent(Application.context(), bandNames[activeBand], params);

            UserDefaults defaults = new UserDefaults();
            defaults.setInteger(activeBand, "MetroAFUsageBand");
            defaults.synchronize();
        }
    }

    @Override
    public void trackDocumentOpen(Document document) {
        super.trackDocumentOpen(document);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("edition ID", document.uuid());
        AppsFlyerLib.getInstance().trackEvent(Application.context(), "Opened Edition", params);

        numEditionsOpened++;

        UserDefaults defaults = new UserDefaults();
        defaults.setInteger(numEditionsOpened, "MetroAFEditionsOpened");
        defaults.synchronize();

        trackBandChange();
    }

    @Override
    public void trackEvent(String category, HashMap<String, Object> parametersMap) {
        // We don't track any events.
    }

    @Override
    public void trackScreen(String title, HashMap<String, Object> additionalData) {
        // We don't track screens in this way.
    }
}
