/*
 * Handles a tap on one voice row. If that row is already playing, or the message has no URI, it
 * stops and releases the shared player under the activity lock. Otherwise it clears the unread
 * mark, sets isPlay and leaves preparation to VoicePlayTask on the executor.
 */
package com.fendavik.support;

import android.media.MediaPlayer;
import android.view.View;

import com.fendavik.support.manager.ImManager;

import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

class VoiceClickListener implements View.OnClickListener {
	final VoiceMessage voiceMessage;
	final int position;
	final GroupConversationActivity.MAdapter owner;
	final RongIMClient.Message message;

	VoiceClickListener(GroupConversationActivity.MAdapter owner, int position, VoiceMessage voiceMessage,
			RongIMClient.Message message) {
		this.owner = owner;
		this.position = position;
		this.voiceMessage = voiceMessage;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Stop applies to the row being played, or to a message with no URI to play.
		if ((owner.isPlay && owner.voicePosition == position)
				|| voiceMessage.getUri() == null) {// stop
			synchronized (owner.getOuterActivity()) {
				MediaPlayer innerPlayer = owner.getOuterActivity().player;
				if (innerPlayer != null && innerPlayer.isPlaying()) {
					owner.getOuterActivity().player.stop();
					owner.getOuterActivity().player.release();
					owner.getOuterActivity().player = null;
					owner.isPlay = false;
					owner.timer.cancel();
					owner.timer.onFinish();
				}
			}
		} else {// play
			ImManager.clearUnreadVoice(message.getMessageId());
			owner.notifyDataSetChanged();
			owner.isPlay = true;
			owner.timer.cancel();
			owner.getOuterActivity().executor.execute(new VoicePlayTask(this));
		}
	}
}
