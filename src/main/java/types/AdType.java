package types;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The ad type names that adapters, controllers and AdInfo share.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"splash", "banner", "interstitial", "interstitial_video", "video", "native"})
public @interface AdType {
}
