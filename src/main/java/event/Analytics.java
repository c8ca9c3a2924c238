/*
 * Static front end that wraps a namespace and name into an Event and hands it to EventBus, which
 * delivers it at once to the listeners registered for that namespace. The log helpers fix the
 * namespace to one of the EventNames constants.
 */
package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Analytics {

  public static void postEvent(String nameSpace, String name) {
    EventBus.dispatch(new Event(nameSpace, name));
  }

  public static void postEventWithParams(String nameSpace, String name, @Nullable Params params) {
    Event event = new Event(nameSpace, name);
    // A null params is stored as is, so every typed getter on the event then returns its default.
    event.setParams(params);
    EventBus.dispatch(event);
  }

  public static void registerListener(@NonNull EventListener listener) {
    EventBus.register(listener);
  }

  public static void logAdEvent(String name, @Nullable Params params) {
    postEventWithParams(EventNames.AD_NAMESPACE, name, params);
  }

  public static void logBillingEvent(String name, @Nullable Params params) {
    postEventWithParams(EventNames.BILLING_NAMESPACE, name, params);
  }

  public static void logButtonEvent(String name, @Nullable Params params) {
    postEventWithParams(EventNames.BUTTON_NAMESPACE, name, params);
  }

  public static void logDialogEvent(String name, @Nullable Params params) {
    postEventWithParams(EventNames.DIALOG_NAMESPACE, name, params);
  }

  public static void dispatchEvent(Event event) {
    EventBus.dispatch(event);
  }

  public static void unregisterListener(@NonNull EventListener listener) {
    EventBus.unregister(listener);
  }
}
