/*
 * Turns widget events into service starts. onUpdate starts TAVMobileService with all widget ids to
 * force a redraw. A button broadcast with a REFRESH, SHARE or DELETE action becomes a start
 * carrying that action as a true boolean extra.
 */
package aero.tav.mobile.components;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class TAVMobileWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Collects the ids of every placed instance, not only the ids passed in.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TAVMobileWidget.class));
        Intent intent = new Intent(context.getApplicationContext(), TAVMobileService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent in = new Intent(context, TAVMobileService.class);
        // Any other action gets no service start here and goes on to super.onReceive.
        if (intent.getAction().equals(TAVMobileService.REFRESH)) {
            in.putExtra(TAVMobileService.REFRESH, true);
            context.startService(in);
        } else if (intent.getAction().equals(TAVMobileService.SHARE)) {
            in.putExtra(TAVMobileService.SHARE, true);
            context.startService(in);
        } else if (intent.getAction().equals(TAVMobileService.DELETE)) {
            in.putExtra(TAVMobileService.DELETE, true);
            context.startService(in);
        }
        // AppWidgetProvider dispatches system widget broadcasts, such as updates, to onUpdate and
        // the other callbacks.
        super.onReceive(context, intent);
    }
}
