package app.common.base.event;

/**
 * An event posted on the EventBus by MqttUtil: the data of a broker message and its action
 * ("logout" when no reply came in time).
 */
public class MessageEvent {
    public final String data;
    public final String action;

    public MessageEvent(String data, String action) {
        this.data = data;
        this.action = action;
    }
}
