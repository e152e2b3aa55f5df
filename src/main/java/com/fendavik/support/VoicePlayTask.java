package com.fendavik.support;

import android.media.MediaPlayer;

/**
 * Runs on the executor, so prepare() blocks that thread rather than the UI. Its thread has no
 * Looper, so player callbacks arrive on the main looper. The shared player is changed only while
 * holding the activity's lock, which the main-thread listeners take too.
 */
class VoicePlayTask implements Runnable {
	final VoiceClickListener clickListener;

	VoicePlayTask(VoiceClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void run() {
		synchronized (clickListener.owner.getOuterActivity()) {
			try {
				if (clickListener.owner.getOuterActivity().player == null) {
					clickListener.owner.getOuterActivity().player = new MediaPlayer();
				}
				// A player still preparing or prepared is released too, so it can't start alongside the new one.
				if (clickListener.owner.getOuterActivity().player.isPlaying()) {
					clickListener.owner.getOuterActivity().player.stop();
				}
				clickListener.owner.getOuterActivity().player.release();
				clickListener.owner.getOuterActivity().player = null;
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
}
