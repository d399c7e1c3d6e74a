package host

import android.appwidget.AppWidgetManager
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The launcher's side of updateAppWidget: on a device the views travel to the host process and
 * are applied on its main thread, whatever thread the app called from.
 */
@Implements(AppWidgetManager::class)
class HostAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        Handler(Looper.getMainLooper()).post { super.updateAppWidget(appWidgetId, views) }
    }
}
