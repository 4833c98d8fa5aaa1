/*
 * Serializable event payload, passed to SdkEvent factories such as createUploadFinish.
 */
package verify.track.event;

public class SimpleEvent extends BaseEvent {
    public SimpleEvent() {
        super();

    }

    public SimpleEvent(int code, String reason) {
        super();

    }
}
