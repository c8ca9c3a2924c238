/*
 * Base for bus subscribers: each picks one namespace and receives its events.
 */
package event;

import androidx.annotation.NonNull;

public abstract class EventListener {

    @NonNull
    public abstract String onGetNameSpace();

    /**
     * 接收发往本监听器命名空间的事件
     */
    public abstract void onReceive(@NonNull Event event);
}
