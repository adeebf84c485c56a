/*
 * Turns incoming push intents into deep-link work for AppService. onReceive builds two action
 * names from the package name, picks a deep-link URI by which one matched, and passes it to
 * openDeepLink. openDeepLink queues an AppService intent that carries the URI plus the intent's
 * "extra" bundle tagged with a source entry. Unknown actions end without dispatch, and so do
 * received pushes where d_2.d returns true or no receive URI is produced.
 */
package com.altero.pugpig.net.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appboy.push.d_2;
import com.altero.pugpig.products.AppService;
import com.altero.pugpig.util.PPDeepLinkUtils;
import com.altero.pugpig.util.PPLog;

/**
 * Listens for Appboy push received and notification opened intents and
 * forwards the deep link they carry to the AppService.
 */

public class AppboyBroadcastReceiver extends BroadcastReceiver {
    public static final String SOURCE_KEY = "source";


    /**
     * Falls back to an empty bundle, so a SOURCE_KEY entry is always present; any existing value
     * under that key is overwritten.
     */
    private Bundle getPushExtrasBundle(Intent intent) {
        Bundle bundle = intent.getBundleExtra("extra");
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString(SOURCE_KEY, "Appboy");

        return bundle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both names carry the package prefix, so only intents using this app's prefix match
        // either branch.
        String receivedAction = context.getPackageName() + ".intent.APPBOY_PUSH_RECEIVED";
        String openedAction = context.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED";

        String intentAction = intent.getAction();

        PPLog.Log("Received intent with action %s", intentAction);

        // May be null; it is logged as "NULL" and passed unchanged to the deep-link helpers.
        String deepLinkUriString = intent.getStringExtra("uri");

        PPLog.Log("APPBOY_PUSH_DEEP_LINK_KEY : %s", (deepLinkUriString == null) ? "NULL" : deepLinkUriString);

        Uri openDeepLinkUri = null;

        if (receivedAction.equals(intentAction)) {
            PPLog.Log("Received push notification.");

            // When this returns true for the extras, the push is logged and dropped before any
            // deep-link handling.
            if (d_2.d(intent.getExtras())) {
                PPLog.Log("Got uninstall tracking push");
                return;
            }

            // Only this branch stops on a null URI; the opened branch below forwards its result
            // even when null.
            Uri receiveDeepLinkUri = PPDeepLinkUtils.deepLinkReceivedUri(deepLinkUriString);
            if (receiveDeepLinkUri == null) {
                PPLog.Log("No action taken for receive.");
                return;
            }

            openDeepLinkUri = receiveDeepLinkUri;
        } else if (openedAction.equals(intentAction)) {
            openDeepLinkUri = PPDeepLinkUtils.deepLinkClickedUri(deepLinkUriString);
        } else {
            PPLog.Log("Ignoring intent with unsupported action %s", intentAction);
            return;
        }

        openDeepLink(context, intent, openDeepLinkUri);
    }

    private void openDeepLink(Context context, Intent intent, Uri openDeepLinkUri) {
        PPLog.Log("Opening deep link...");

        Intent dispatch = new Intent(context, AppService.class);
        dispatch.setData(openDeepLinkUri);
        dispatch.putExtras(getPushExtrasBundle(intent));
        // The work is queued on AppService rather than carried out inside onReceive.
        AppService.enqueueWork(context, dispatch);
    }
}
