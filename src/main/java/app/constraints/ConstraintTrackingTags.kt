/*
 * Holds a single log tag built through WorkManager's Logger prefix helper.
 */
package app.constraints

import androidx.work.Logger

object ConstraintTrackingTags {
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
