/*
 * Empty serializable base type for event payloads such as SimpleEvent.
 */
package verify.track.event;

import java.io.Serializable;

public abstract class BaseEvent implements Serializable {
}
