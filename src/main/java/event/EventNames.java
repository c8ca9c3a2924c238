/*
 * Holds event namespace and event name strings as constants declared inside an annotation type and
 * its nested annotation types, with class-file retention. Analytics has helpers for the ad,
 * billing, button and dialog namespaces. The others are posted through postEvent or dispatchEvent
 * with an explicit namespace.
 */
package event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface EventNames {
  // event namespaces
  String BILLING_NAMESPACE = "sys.billing";
  // Namespaces are the keys EventBus routes by, so an event reaches only listeners whose
  // onGetNameSpace returns exactly this string.
  String AD_NAMESPACE = "sys.ad";
  String BUTTON_NAMESPACE = "sys.button";
  String DIALOG_NAMESPACE = "sys.dialog";
  String SDK_NAMESPACE = "sys.sdk";
  String PROGRESS_NAMESPACE = "app.progress";
  String SCENE_NAMESPACE = "app.scene";

  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface ReservedAnnotation {}

  /**
   * view callbacks
   */
  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface ViewCallbacks {
    /** view show callback*/
    String ON_SHOW = "onShow";
    /** view on-click callback */
    String ON_CLICK = "onClick";
  }

  /**
   * dialog callbacks
   */
  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface DialogCallbacks {
    // Same value as ViewCallbacks.ON_SHOW, so a listener tells view and dialog shows apart only by
    // the event's namespace.
    String ON_SHOW = "onShow";
    String ON_DISMISS = "onDismiss";
  }

  /**
   * init callbacks
   */
  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface InitCallbacks {
    String ON_INIT_SUCCESS = "onInitSuccess";
    String ON_INIT_FAIL = "onInitFail";
  }

  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface PlaybackCallbacks {
    // Playback names share no value with the other groups, so they can share a namespace without
    // clashing.
    String ON_START = "onStart";
    String ON_FAILED = "onFailed";
    String ON_REPLAY = "onReplay";
    String ON_EXIT = "onExit";
    String ON_PASS = "onPass";

  }

  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface ValueChangeCallbacks {
    String ON_CHANGE = "onChange";
  }

  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface AdEvents {
    // Ad event names carry snake_case values, unlike the camelCase callback groups, and listeners
    // compare the exact string.
    String AD_CALL = "ad_call";
    String AD_CLICK = "ad_click";
    String AD_SHOW = "ad_show";
    String AD_ERROR = "ad_error";
    String AD_CANCEL = "ad_cancel";
    String AD_OK = "ad_ok";
    String AD_LOAD_START = "ad_load_start";
    String AD_LOAD = "ad_load";
    String AD_LOAD_FAIL = "ad_load_fail";
    String AD_REVENUE = "ad_revenue";
  }

  @Documented
  @Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
  @Retention(RetentionPolicy.CLASS)
  @interface BillingCallbacks {
    String ON_CONNECTION = "onConnection";
    // The value is spelled onDisConnected, with a capital C, and listeners must match it exactly.
    String ON_DISCONNECTED = "onDisConnected";
    String ON_QUERY_PRODUCT = "onQueryProduct";
    String ON_PURCHASES = "onPurchases";
    String ON_CONSUME = "onConsume";
    String ON_ACKNOWLEDGE = "onAcknowledge";
    String ON_QUERY_ORDER = "onQueryOrder";
    String ON_QUERY_HISTORY = "onQueryHistory";
  }
}
