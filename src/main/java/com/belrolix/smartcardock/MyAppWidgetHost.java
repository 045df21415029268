package com.belrolix.smartcardock;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Class to create, load and destroy AppWidgetHosts.
 */
public class MyAppWidgetHost extends AppWidgetHost {

    public MyAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new MyAppWidgetHostView(context);
    }


    // Remove the appWidget from the display screen
    @Override
    public void stopListening() {
        super.stopListening();
        clearViews();
    }
}
