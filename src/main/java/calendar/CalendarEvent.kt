/*
 * A mutable holder of one calendar event; id stays -1 until CalendarProvider.insertEvent stores
 * the new row's id in it.
 */
package calendar

/**
 * One event of the system calendar as CalendarEvents writes and reads it: title, description,
 * location, start and end in milliseconds, an optional repeat rule and the reminder lead in minutes.
 */
class CalendarEvent(
    var id: Long = -1L,
    var title: String = "",
    var description: String = "",
    var location: String = "",
    var start: Long = 0L,
    var end: Long = 0L,
    var rRule: String? = null,
    var advanceTime: Int = 0
) {
    companion object {
        @JvmStatic
        fun create(title: String, description: String, location: String, start: Long, end: Long, rRule: String?, advanceTime: Int): CalendarEvent {
            // Always starts with id -1, which marks an event not yet inserted.
            return CalendarEvent(-1L, title, description, location, start, end, rRule, advanceTime)
        }
    }
}
