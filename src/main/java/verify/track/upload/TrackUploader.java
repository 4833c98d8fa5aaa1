/*
 * Receives each batch of buffered events when TrackManager flushes.
 */
package verify.track.upload;

import java.util.List;

import verify.track.event.TrackEvent;

public interface TrackUploader {
    void upload(List<TrackEvent> batch);
}
