/*
 * Supplies the ordering that setRoutines uses. Each routine's scheduledTime is converted by
 * TimeFormatter.toLocalDateTime and parsed with the pattern yyyy-MM-dd HH:mm:ss. Routines are then
 * compared by hour of day and then by minute, ignoring the date and the seconds.
 */
package com.galsaza.adapter.alarmLight

import com.galsaza.model.alarmlight.RoutineInfo
import com.galsaza.view.alarm.util.TimeFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

// Orders routines by their local time of day (hour, then minute)
object RoutineTimeComparator : Comparator<RoutineInfo> {
    override fun compare(lhs: RoutineInfo, rhs: RoutineInfo): Int {
        val lhsTime = TimeFormatter.toLocalDateTime(lhs.trigger.scheduledTime)
        val rhsTime = TimeFormatter.toLocalDateTime(rhs.trigger.scheduledTime)
        // Text that does not match this pattern throws ParseException and is treated as
        // unparseable below.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val lhsDate: Date? = try {
            sdf.parse(lhsTime)
        } catch (e: ParseException) {
            null
        }
        val rhsDate: Date? = try {
            sdf.parse(rhsTime)
        } catch (e: ParseException) {
            null
        }
        if (lhsDate == null || rhsDate == null) {
            // A time that cannot be parsed sorts before one that can; two such times are equal.
            return (if (rhsDate == null) 1 else 0) - (if (lhsDate == null) 1 else 0)
        }
        val lhsCal = Calendar.getInstance()
        lhsCal.time = lhsDate
        val lhsMin = lhsCal.get(Calendar.MINUTE)
        val lhsHour = lhsCal.get(Calendar.HOUR_OF_DAY)
        val rhsCal = Calendar.getInstance()
        rhsCal.time = rhsDate
        val rhsMin = rhsCal.get(Calendar.MINUTE)
        val rhsHour = rhsCal.get(Calendar.HOUR_OF_DAY)
        // Only the sign of the result matters. For 07:45 against 07:10 the result is 45 - 10 = 35,
        // so 07:45 sorts later. For 06:50 against 07:10 it is 6 - 7 = -1, so 06:50 sorts earlier.
        return if (rhsHour == lhsHour) {
            lhsMin - rhsMin
        } else {
            lhsHour - rhsHour
        }
    }
}
