/*
 * Lint restricts annotated Strings to the four mode values below.
 */
package annotations

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef("foreach", "firebase", "huawei", "umeng")
annotation class ConfigMode
