/*
 * Process-wide registry that maps a namespace to its list of listeners. Register, dispatch and
 * unregister all synchronize on the class, and dispatch calls onReceive on the caller's thread
 * before returning.
 */
package event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
  /** 存储订阅的监听器, 使用nameSpace作为关键字*/
  public static final Map<String, List<EventListener>> listeners;

  static {
    listeners = new HashMap<>();
  }

  public static synchronized void register(EventListener eventListener) {
    String nameSpace = eventListener.onGetNameSpace();
    List<EventListener> subscribers = null;
    if (listeners.containsKey(nameSpace)) {
      subscribers = listeners.get(nameSpace);
    }
    if (null == subscribers) {
      subscribers = new ArrayList<>();
    }
    // There is no duplicate check: registering the same listener twice makes it receive each event
    // twice, and unregister removes one copy.
    subscribers.add(eventListener);
    listeners.put(nameSpace, subscribers);
  }

  public static synchronized void dispatch(Event event) {
    if (listeners.containsKey(event.getNameSpace())) {
      List<EventListener> subscribers = listeners.get(event.getNameSpace());
      if (subscribers != null) {
        // Iterating a copy lets a listener register or unregister during onReceive without
        // disturbing this loop.
        for (EventListener listener : new ArrayList<>(subscribers)) {
          listener.onReceive(event);
        }
      }
    }
  }

  public static synchronized void unregister(EventListener eventListener) {
      String nameSpace = eventListener.onGetNameSpace();
      if (listeners.containsKey(nameSpace)) {
          List<EventListener> subscribers = listeners.get(nameSpace);
          if (null != subscribers) {
              subscribers.remove(eventListener);
          }
      }
  }
}
