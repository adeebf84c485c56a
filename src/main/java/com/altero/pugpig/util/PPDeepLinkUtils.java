package com.altero.pugpig.util;

import android.net.Uri;
import android.text.TextUtils;

public class PPDeepLinkUtils {

    /** The Uri of a clicked deep link, or null when there is no link. */
    public static Uri deepLinkClickedUri(String link) {
        return TextUtils.isEmpty(link) ? null : Uri.parse(link);
    }

    /** The Uri of a deep link in a received push, read as a clicked one. */
    public static Uri deepLinkReceivedUri(String link) {
        return deepLinkClickedUri(link);
    }
}
