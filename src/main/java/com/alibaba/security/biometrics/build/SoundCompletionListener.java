/*
 * Completion listener that SoundPlayer.playResource registers; when playback ends it closes the
 * player's raw-resource file descriptor and clears the field, logging any IOException under the
 * player's tag.
 */
package com.alibaba.security.biometrics.build;

import android.media.MediaPlayer;

import java.io.IOException;

import verify.log.VerifyLog;

public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SoundPlayer soundPlayer;

    public SoundCompletionListener(final SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    /**
     * Called when the end of a media source has been reached
     * during playback.
     */
    @Override
    public void onCompletion(final MediaPlayer player) {
        try {
            if (soundPlayer.soundFd != null) {
                soundPlayer.soundFd.close();
                // Cleared so playResource does not close the same descriptor again.
                soundPlayer.soundFd = null;
            }
        } catch (IOException e1) {
            VerifyLog.error(SoundPlayer.TAG, e1);
        }
    }

}
