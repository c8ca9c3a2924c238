/*
 * A source-only string constraint naming the ad SDK values allowed.
 */
package sdk

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef("MAX", "AdMob", "TopON", "Huawei", "Other")
annotation class AdSdk
