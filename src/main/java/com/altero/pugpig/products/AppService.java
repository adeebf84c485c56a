package com.altero.pugpig.products;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the deep link of a push in this app: the Uri when there is one, else the launch screen,
 * each with the push extras.
 */
public class AppService extends IntentService {

    public AppService() {
        super("AppService");
    }

    public static void enqueueWork(Context context, Intent work) {
        context.startService(work);
    }

    @Override
    protected void onHandleIntent(Intent work) {
        Intent open;
        if (work.getData() != null) {
            open = new Intent(Intent.ACTION_VIEW, work.getData()).setPackage(getPackageName());
        } else {
            open = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (open == null) {
                return;
            }
        }
        if (work.getExtras() != null) {
            open.putExtras(work.getExtras());
        }
        startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
