package com.app.analysis.request

/**
 * Body of event/start: this install opened the app.
 */
class EventStartRequest {
    var appKey: String? = null
    var uuid: String? = null
    var channel: String? = null
    var version: String? = null
}
