/*
 * Factory methods for SDK tracking events. Each one creates a fresh SdkEvent and passes fixed
 * category, module and event strings to its setters: for example "sdk", "biometrics" and "start"
 * for createStart, and module "takePhoto" for the photo events. The resulting events are meant to
 * be handed to Tracker.track for batching.
 */
package verify.track.event;

import com.alibaba.fastjson.JSON;

public class SdkEvent extends TrackEvent {
    public static SdkEvent createAlgoStart() {
        SdkEvent event = new SdkEvent();
        event.setCategory("sdk");
        event.setModule("biometrics");
        event.setEvent("algoStart");
        return event;
    }

    public static SdkEvent createUploadFinish(SimpleEvent event) {
        SdkEvent sdkEvent = new SdkEvent();
        sdkEvent.setCategory("sdk");
        sdkEvent.setModule("biometrics");
        sdkEvent.setEvent("uploadFinish");
        // The given SimpleEvent is serialized to a JSON string with fastjson and passed along as
        // the event's data.
        sdkEvent.setData(JSON.toJSONString(event));
        return sdkEvent;
    }

    public static SdkEvent createEmptyEvent(String first, String second, String third) {
        return new SdkEvent();
    }

    public static SdkEvent createStart() {
        SdkEvent event = new SdkEvent();
        event.setCategory("sdk");
        event.setModule("biometrics");
        event.setEvent("start");
        return event;
    }

    public static SdkEvent createTakePhotoFinish(SimpleEvent event) {
        SdkEvent sdkEvent = new SdkEvent();
        sdkEvent.setCategory("sdk");
        sdkEvent.setModule("takePhoto");
        sdkEvent.setEvent("finish");
        return sdkEvent;
    }

    public static SdkEvent createEmptyRecord(String first, String second, String third) {
        return new SdkEvent();
    }

    public static SdkEvent createUploadStart() {
        SdkEvent event = new SdkEvent();
        event.setCategory("sdk");
        event.setModule("biometrics");
        event.setEvent("uploadStart");
        return event;
    }

    public static SdkEvent createTakePhotoUploadFinish(SimpleEvent event) {
        SdkEvent sdkEvent = new SdkEvent();
        sdkEvent.setCategory("sdk");
        sdkEvent.setModule("takePhoto");
        sdkEvent.setEvent("uploadFinish");
        return sdkEvent;
    }

    public static SdkEvent createEvent() {
        return new SdkEvent();
    }

    public static SdkEvent createRawEvent() {
        return new SdkEvent();
    }

    public static SdkEvent createTakePhotoStart() {
        SdkEvent event = new SdkEvent();
        event.setCategory("sdk");
        event.setModule("takePhoto");
        event.setEvent("start");
        return event;
    }

    public static SdkEvent createNamed(String name) {
        return new SdkEvent();
    }

    /**
     * These setters are what every factory above calls to label the events it builds.
     */
    public void setCategory(String value) {
    }

    public void setEvent(String method) {
    }

    public void setSubject(String value) {
    }

    public void setDetail(String value) {
    }

    public void setData(String value) {
    }

    public void setModule(String module) {
    }

    public void setExtra(String value) {
    }
}
