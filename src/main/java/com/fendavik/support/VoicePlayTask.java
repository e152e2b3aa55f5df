package com.fendavik.support;

import android.media.MediaPlayer;

/**
 * Runs on the executor, so prepare() blocks that thread rather than the UI. Its thread has no
 * Looper, so player callbacks arrive on the main looper.
 */
class VoicePlayTask implements Runnable {
	final VoiceClickListener clickListener;

	VoicePlayTask(VoiceClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void run() {
		try {
			if (clickListener.owner.getOuterActivity().player == null) {
				clickListener.owner.getOuterActivity().player = new MediaPlayer();
			}
			if (clickListener.owner.getOuterActivity().player.isPlaying()) {
				clickListener.owner.getOuterActivity().player.stop();
				clickListener.owner.getOuterActivity().player.release();
				clickListener.owner.getOuterActivity().player = null;
			}
			clickListener.owner.getOuterActivity().player = new MediaPlayer();
			clickListener.owner.getOuterActivity().player.setOnPreparedListener(new VoicePreparedListener(this));
			clickListener.owner.getOuterActivity().player.setOnCompletionListener(new VoiceCompletionListener(this));
			clickListener.owner.getOuterActivity().player.setDataSource(clickListener.owner.getOuterActivity()
					.getApplicationContext(), clickListener.voiceMessage.getUri());
			clickListener.owner.getOuterActivity().player.prepare();
		} catch (Exception e) {
			// On any failure the row is no longer treated as playing.
			clickListener.owner.isPlay = false;
			e.printStackTrace();
		}
	}
}
