package app.annotation

import androidx.annotation.StringDef

/**
 * Where AppEventTracker sends an event.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef("firebase", "umeng", "appAnalysis", "appSdk", "appsFlyer", "adjust")
annotation class EventSource
