/*
 * Registers CalendarProvider with CalendarManager during androidx.startup initialization; it
 * declares no dependencies, so its order against other initializers is not constrained.
 */
package com.zenbefen.android.comp_calendarprovider

import android.content.Context
import androidx.startup.Initializer
import app.calendar.CalendarManager

class CalendarProviderInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        CalendarManager.register(CalendarProvider)
        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
