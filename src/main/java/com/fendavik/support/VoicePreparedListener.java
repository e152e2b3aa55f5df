/*
 * After preparation, marks the tapped row as playing, starts the audio and starts the timer that
 * animates that row.
 */
package com.fendavik.support;

import android.media.MediaPlayer;

class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
	final VoicePlayTask playTask;

	VoicePreparedListener(VoicePlayTask task) {
		this.playTask = task;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		playTask.clickListener.owner.voicePosition = playTask.clickListener.position;
		mp.start();
		playTask.clickListener.owner.timer.start();
	}
}
