package com.app.ad.adapter.gro.more

import com.app.ad.info.AdConfig

/**
 * The "groMore" object of app_ad_config.json: the AdConfig slots plus the CSJ app id.
 */
class GroMoreAdConfig : AdConfig() {
    var appId: String = ""
    var customLocalConfig: String? = null
    var isAutoQueryPermission: Boolean = false
}
