/*
 * When a clip ends, releases the shared player under the activity lock and clears isPlay. It calls
 * the timer's onFinish directly so the row stops animating.
 */
package com.fendavik.support;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayTask playTask;

	VoiceCompletionListener(VoicePlayTask task) {
		this.playTask = task;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		synchronized (playTask.clickListener.owner.getOuterActivity()) {
			playTask.clickListener.owner.getOuterActivity().player.release();
			playTask.clickListener.owner.getOuterActivity().player = null;
		}
		playTask.clickListener.owner.isPlay = false;
		playTask.clickListener.owner.timer.onFinish();
		playTask.clickListener.owner.timer.cancel();
	}
}
