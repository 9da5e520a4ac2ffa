/*
 * Public mutable fields with no validation; EventBusHelper.isEvent matches events by comparing
 * sign and action with equals.
 */
package event;

/**
 * One event of the web SDK's event bus: who sends it (sign), what happened (action) and its data.
 */
public class HooEvent {
    public String sign;
    public String action;
    public Object data;

    public HooEvent(String sign, String action, Object data) {
        this.sign = sign;
        this.action = action;
        this.data = data;
    }
}
