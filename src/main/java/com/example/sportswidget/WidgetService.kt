/*
 * Builds a DataProvider for each list binding from the intent's "games" JSON extra.
 */
package com.example.sportswidget

import android.content.Intent
import android.widget.RemoteViewsService

class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return DataProvider(
            this,
            intent.getStringExtra("games")
        )
    }
}
