/*
 * Shows one group chat: a message list loaded from the IM client, a text box, a hold-to-talk
 * recorder and a grid of extra actions such as album and camera. Slow work (history pages, the
 * newest message, sending, voice upload, player preparation) runs on the single-thread executor
 * and returns to the main thread through the handler, whose codes 104 to 108 merge newMessages or
 * olderMessages into the adapter list, repaint or scroll. onCreate must run initListView before
 * initListeners and initData, because those use inputEdit, recordHint and messageAdapter.
 * Subclasses supply views for custom content and member heads, and the playback classes share the
 * player field under this activity's lock.
 */
package com.fendavik.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.entity.ChatMore;
import com.fendavik.support.entity.GroupMember;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.AudioDirUtil;
import com.fendavik.support.toast.DisplayOptions;
import com.fendavik.support.toast.FileUploader;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;
import com.fendavik.support.view.DropLoadListView;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GroupConversationActivity extends Activity {
	protected MoreAdapter moreAdapter;
	protected GridView moreGrid;
	protected EditText inputEdit;
	protected Button sendButton;
	protected DropLoadListView listView;
	protected MAdapter messageAdapter;
	protected Button talkButton;
	protected String groupId;
	protected String userHeadUrl;
	protected String userName;
	protected String currentUserId;
	/**
	 * Page counter for history. While it is 1, loadHistory asks for the newest messages; after
	 * that, it anchors on the id of the first row shown. Handler code 105 advances it only when a
	 * page actually brought messages.
	 */
	protected int pageIndex = 1;
	protected MediaPlayer player;
	/**
	 * Filled on the main thread by loadLatest and emptied by handler code 104 after its contents
	 * are appended.
	 */
	protected List<RongIMClient.Message> newMessages;
	/**
	 * Shared by two paths: history pages merged at the top by code 105, and the single message
	 * from fetchLatestMessage appended by code 106. Each path clears the list before filling it
	 * and after merging it.
	 */
	protected List<RongIMClient.Message> olderMessages;

	/**
	 * Set when the camera is launched or when an album or preview result arrives. onActivityResult
	 * reads it to open the preview and then to build the image message.
	 */
	protected Uri imageUri;

	protected boolean recording;
	protected File voiceFile;
	protected MediaRecorder recorder;
	protected TextView recordHint;
	/**
	 * Whole seconds since recordStartTime. It is recomputed on each recorder tick and on finger
	 * release, and sendVoice checks it against its length limits.
	 */
	protected int recordSeconds;
	/**
	 * Text kept across switches to voice mode and focus changes, so the input can be refilled
	 * later.
	 */
	protected String draftText;
	private long recordStartTime;
	private HashMap<String, GroupMember> memberMap;

	private int leftHeadRes;
	private int rightHeadRes;
	/**
	 * Non-zero values replace the bubble background of left or right rows. They are applied only
	 * when a row view is first inflated.
	 */
	protected int leftFrameRes;
	protected int rightFrameRes;

	/**
	 * Feeds the message list with two row layouts: messages from currentUserId on the right, all
	 * others on the left. It also holds the voice-animation state that the playback classes write
	 * and getView reads.
	 */
	public class MAdapter extends BaseAdapter {
		final public int TYPE_LEFT = 0;
		final public int TYPE_RIGHT = 1;
		protected List<RongIMClient.Message> dataList;

		private SimpleDateFormat dateFormat;
		/**
		 * True from a play click until completion or stop. VoiceClickListener checks it together
		 * with voicePosition to decide whether a tap on a row means stop or play.
		 */
		protected boolean isPlay;
		/**
		 * Row whose voice icon is animated. VoicePreparedListener sets it, and the timer's
		 * onFinish resets it to -1.
		 */
		int voicePosition;
		long voicePercent;
		Bitmap bitmap;
		/**
		 * Adapter-wide field that getView sets to the URI of the image row it is binding.
		 */
		Uri uri;
		// drives the voice playing animation
		CountDownTimer timer = new CountDownTimer(60000, 300) {
			@Override
			public void onFinish() {
				// Resets the animation to idle and repaints. Stop and completion call this
				// directly as well as cancelling, because cancel alone does not run onFinish.
				voicePercent = 0;
				voicePosition = -1;
				messageAdapter.notifyDataSetChanged();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// The value is the number of 300 ms ticks left. For example, 59700 ms left gives
				// 199, and 199 % 3 = 1 selects the third frame. Each later tick lowers the value
				// by one, so the frames cycle.
				voicePercent = millisUntilFinished / 300;
				messageAdapter.notifyDataSetChanged();
			}
		};

		public MAdapter() {
			if (dataList == null) {
				dataList = new ArrayList<RongIMClient.Message>();
			}
			// Row time headers show month, day, hour and minute.
			dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * A message with no sender id, or a sender other than currentUserId, goes on the left.
		 * Only the current user's own messages go on the right.
		 */
		@Override
		public int getItemViewType(int position) {
			RongIMClient.Message message = dataList.get(position);
			String senderId = message.getSenderUserId();
			if (TextUtils.isEmpty(senderId))
				return TYPE_LEFT;
			if (senderId.equals(currentUserId))
				return TYPE_RIGHT;
			else
				return TYPE_LEFT;
		}

		/**
		 * Reuses or inflates the row for its side and binds the per-side header. It then fills the
		 * body by content type: text, image, voice, information notice, or else the subclass's
		 * custom view. Failed outgoing rows get a click listener that deletes the stored message,
		 * removes the row and sends the same content again through sendMessage2.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RongIMClient.Message message = dataList.get(position);
			final RongIMClient.MessageContent content = message.getContent();
			int type = getItemViewType(position);
			ViewHolder holder = null;
			switch (type) {
			case TYPE_LEFT:
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(LayoutRes.gruop_chat_list_item_left,
							null);
					// The frame background is set only at inflation, so a recycled view keeps it
					// without being set again.
					if(leftFrameRes!=0) {
						View frame=convertView.findViewById(ViewIdResources.frame_content);
						frame.setBackgroundDrawable(getResources().getDrawable(leftFrameRes));
					}
					holder = new ViewHolder();
					holder.contentView = (TextView) convertView
							.findViewById(ViewIdResources.txt_content);
					holder.timeView = (TextView) convertView.findViewById(ViewIdResources.txt_time);
					holder.notifyView = (TextView) convertView
							.findViewById(ViewIdResources.txt_notify);
					holder.nameView = (TextView) convertView.findViewById(ViewIdResources.txt_name);
					holder.headView = (ImageView) convertView.findViewById(ViewIdResources.img_head);
					holder.contentImage = (ImageView) convertView
							.findViewById(ViewIdResources.img_content);
					holder.customLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_custom);
					holder.contentLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_content);
					if (getLeftHeadRes() > 0) {
						holder.headView.setImageResource(getLeftHeadRes());
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The unread voice dot is looked up on every bind because recycled views carry the
				// previous row's state.
				ImageView ivUnread = (ImageView) convertView
						.findViewById(ViewIdResources.img_voice_unread);
				if (content instanceof VoiceMessage) {
					boolean unread = ImManager.hasUnreadVoice(message.getMessageId());
					if (unread)
						ivUnread.setVisibility(View.VISIBLE);
					else
						ivUnread.setVisibility(View.GONE);
				} else {
					ivUnread.setVisibility(View.GONE);
				}
				// Loads the sender's head through ImageLoader when their URL has more than one
				// character, with the default head as placeholder. Otherwise the subclass binds
				// the head. Members are found by sender id.
				if (memberMap != null) {
					GroupMember member = memberMap.get(message.getSenderUserId());
					if (member != null && member.getHeaderUrl()!=null&& member.getHeaderUrl().length()>1) {
						ImageLoader.getInstance().displayImage(member.getHeaderUrl(),
								holder.headView, DisplayOptions.getHeadOptions(DrawableResources.default_head_2x));
					} else {
						bindMemberHead(holder.headView, member);
					}
					if (member != null && member.getName() != null) {
						holder.nameView.setText(member.getName());
					}
				}
				// Left rows start with the notice view hidden. The information-notice branch below
				// shows it again.
				holder.notifyView.setVisibility(View.GONE);
				break;
			case TYPE_RIGHT:
				// The head and name on right rows are the current user's for every row, so they
				// are bound once, at inflation.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							LayoutRes.gruop_chat_list_item_right, parent, false);
					if(rightFrameRes!=0) {
						View frame=convertView.findViewById(ViewIdResources.frame_content);
						frame.setBackgroundDrawable(getResources().getDrawable(rightFrameRes));
					}
					holder = new ViewHolder();
					holder.contentView = (TextView) convertView
							.findViewById(ViewIdResources.txt_content);
					holder.timeView = (TextView) convertView.findViewById(ViewIdResources.txt_time);
					holder.headView = (ImageView) convertView.findViewById(ViewIdResources.img_head);
					holder.contentImage = (ImageView) convertView
							.findViewById(ViewIdResources.img_content);
					holder.progressBar = (ProgressBar) convertView
							.findViewById(ViewIdResources.progress);
					holder.customLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_custom);
					holder.nameView = (TextView) convertView.findViewById(ViewIdResources.txt_name);
					holder.contentLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_content);
					if (getRightHeadRes() > 0) {
						holder.headView.setImageResource(getRightHeadRes());
					} else {
						holder.headView.setImageResource(DrawableResources.default_head_2x);
					}
					if (userHeadUrl != null&& userHeadUrl.length()>1) {
						ImageLoader.getInstance().displayImage(userHeadUrl, holder.headView,
								DisplayOptions.getHeadOptions(getRightHeadRes()));
					}
					if (userName != null) {
						holder.nameView.setText(userName);
					}
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ImageView ivFailed = (ImageView) convertView
						.findViewById(ViewIdResources.img_failed);
				// INVISIBLE rather than GONE keeps the failed icon's space, so the bubble does not
				// shift when the status changes.
				if (RongIMClient.SentStatus.FAILED == message.getSentStatus()) {
					ivFailed.setVisibility(View.VISIBLE);
				} else {
					ivFailed.setVisibility(View.INVISIBLE);
				}

				if (message.getSentStatus() == RongIMClient.SentStatus.SENDING) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			// Recycled rows may have hidden the bubble for a notice or added a custom view, so
			// both are reset before binding.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.customLayout.removeAllViews();
			// A time header appears only when this message is more than 100 s (100000 ms) after
			// the previous row. For example, 10:00:00 followed by 10:01:30 is 90 s, so the header
			// is hidden. The first row is compared with 0 and always shows its time.
			long sendTime = position >= 1 ? dataList.get(position - 1).getSentTime() : 0;
			if (message.getSentTime() - sendTime > 1000 * 100) {
				String time = dateFormat.format(new Date(message.getSentTime()));
				holder.timeView.setText(time);
				holder.timeView.setVisibility(View.VISIBLE);
			} else {
				holder.timeView.setText("");
				holder.timeView.setVisibility(View.GONE);
			}

			if (content instanceof TextMessage) {
				// Clears the click listener and voice icons left on this recycled view by another
				// row.
				holder.contentView.setOnClickListener(null);
				holder.contentImage.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setCompoundDrawables(null, null, null, null);
				final TextMessage textMessage = (TextMessage) content;
				holder.contentView.setText(textMessage.getContent());
				if (RongIMClient.SentStatus.FAILED == message.getSentStatus()) {
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ImManager.getClient() == null) {
								return;
							}
							// The content is resent only if the client reports that it deleted the
							// stored message. The row for the resent copy then arrives through the
							// send callbacks.
							boolean delete = ImManager.getClient().deleteMessages(
									new int[] { message.getMessageId() });
							if (delete) {
								RongIMClient.Message message = dataList.remove(position);
								notifyDataSetChanged();
								sendMessage2(message.getContent());
							}
						}
					};
					holder.contentView.setOnClickListener(listener);
				}
			} else if (content instanceof ImageMessage) {
				holder.contentView.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);
				final ImageMessage imageMessage = (ImageMessage) content;
				// Picks the thumbnail URI first, then the remote URI, then the local one.
				if (imageMessage.getThumUri() != null) {
					uri = imageMessage.getThumUri();
				} else if (imageMessage.getRemoteUri() != null) {
					uri = imageMessage.getRemoteUri();
				} else if (imageMessage.getLocalUri() != null) {
					uri = imageMessage.getLocalUri();
				}
				if (RongIMClient.SentStatus.FAILED == message.getSentStatus()) {
					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The resend rebuilds the image from the local URI, adding a thum=true
							// query for the thumbnail. sendMessage2 runs on the executor thread.
							final Uri uri = imageMessage.getLocalUri();
							ImManager.getClient()
									.deleteMessages(new int[] { message.getMessageId() });
							dataList.remove(position);
							notifyDataSetChanged();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									ImageMessage image = ImageMessage.obtain(uri.buildUpon()
											.appendQueryParameter("thum", "true").build(), uri);
									sendMessage2(image);
								}
							});
						}
					};
					holder.contentImage.setOnClickListener(clickListener);
				} else {
					holder.contentImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onImageClick(position);
						}
					});
				}
				// Returning false leaves the long press unconsumed.
				holder.contentImage.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						onImageLongClick(position);
						return false;
					}
				});
				ImageLoader.getInstance().displayImage(uri.toString(), holder.contentImage,
						DisplayOptions.getImageOptions());
			} else if (content instanceof VoiceMessage) {
				holder.contentImage.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
				final VoiceMessage voiceMessage = (VoiceMessage) content;
				// Shows the duration followed by two quotes, for example 5''.
				holder.contentView.setText(voiceMessage.getDuration() + "''");
				if (type == TYPE_LEFT) {
					holder.contentView.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(DrawableResources.rc_voice_icon_left),
							null, null, null);
				} else {
					holder.contentView.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(DrawableResources.rc_voice_icon_right),
							null);
				}
				holder.contentView.setCompoundDrawablePadding(6);
				if (RongIMClient.SentStatus.FAILED == message.getSentStatus()) {
					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The resend reuses the stored file URI and duration as a new voice
							// message.
							final Uri uri = voiceMessage.getUri();
							final int duration = voiceMessage.getDuration();
							ImManager.getClient()
									.deleteMessages(new int[] { message.getMessageId() });
							dataList.remove(position);
							notifyDataSetChanged();
							executor.execute(new Runnable() {
								@Override
								public void run() {
									VoiceMessage voiceMessage = VoiceMessage.obtain(uri, duration);
									sendMessage2(voiceMessage);
								}
							});
						}
					};
					holder.contentView.setOnClickListener(clickListener);
				} else {
					TextView tView = holder.contentView;
					// Only the row being played, and only while ticks remain, gets an animated
					// frame picked by voicePercent % 3. Every other row keeps the static icon set
					// above.
					if (voicePosition == position && voicePercent > 0) {
						if (type == TYPE_LEFT) {
							if (voicePercent % 3 == 0) {
								tView.setCompoundDrawablesWithIntrinsicBounds(
										getResources().getDrawable(
												DrawableResources.rc_from_play_voice_one), null,
										null, null);
							} else if (voicePercent % 3 == 2) {
								tView.setCompoundDrawablesWithIntrinsicBounds(
										getResources().getDrawable(
												DrawableResources.rc_from_play_voice_two), null,
										null, null);
							} else if (voicePercent % 3 == 1) {
								tView.setCompoundDrawablesWithIntrinsicBounds(
										getResources().getDrawable(
												DrawableResources.rc_from_play_voice_three), null,
										null, null);
							}
						} else {
							if (voicePercent % 3 == 0) {
								tView.setCompoundDrawablesWithIntrinsicBounds(null, null,
										getResources().getDrawable(
												DrawableResources.rc_to_play_voice_one), null);
							} else if (voicePercent % 3 == 2) {
								tView.setCompoundDrawablesWithIntrinsicBounds(null, null,
										getResources().getDrawable(
												DrawableResources.rc_to_play_voice_two), null);
							} else if (voicePercent % 3 == 1) {
								tView.setCompoundDrawablesWithIntrinsicBounds(null, null,
										getResources().getDrawable(
												DrawableResources.rc_to_play_voice_three), null);
							}
						}
					}
					// Tapping the row starts playback, or stops it when this row is already
					// playing.
					holder.contentView.setOnClickListener(new VoiceClickListener(this, position,
							voiceMessage, message));
				}
			} else if (content instanceof InformationNotificationMessage) {
				InformationNotificationMessage notifyMessage = (InformationNotificationMessage) content;
				// Only the left layout provides a notice view. On right rows notifyView is null
				// and this branch changes nothing.
				if (notifyMessage.getMessage() != null && holder.notifyView != null) {
					holder.contentLayout.setVisibility(View.GONE);
					holder.notifyView.setText(notifyMessage.getMessage());
					holder.notifyView.setVisibility(View.VISIBLE);
				}
			} else if (content != null) {
				holder.contentImage.setVisibility(View.GONE);
				holder.contentView.setVisibility(View.GONE);
				View view = createContentView(position, content);
				if (view != null) {
					holder.customLayout.addView(view);
				}
			}
			return convertView;
		}

		public class ViewHolder {
			TextView contentView;
			TextView nameView;
			TextView timeView;
			ProgressBar progressBar;
			ImageView headView;
			ImageView contentImage;
			LinearLayout customLayout;
			TextView notifyView;
			LinearLayout contentLayout;
		}

		/**
		 * Gives the playback classes access to the player, the executor and the lock object.
		 */
		final GroupConversationActivity getOuterActivity() {
			return GroupConversationActivity.this;
		}
	}

	/**
	 * With one thread, history loads, sends, uploads and player preparation run one at a time in
	 * the order submitted.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 101:
			// Stores the picked URI and, having no break, continues into 102's break and on to the
			// preview below.
			if (data != null && !data.equals(""))
				imageUri = data.getData();
		case 102:
			// the camera result goes to the uri set when the camera was opened
			break;
		case 108:
			if (data != null && !data.equals(""))
				imageUri = data.getData();
			// Sends on the executor, using imageUri plus thum=true as the thumbnail and imageUri
			// itself as the local file.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					ImageMessage message = ImageMessage.obtain(imageUri.buildUpon()
							.appendQueryParameter("thum", "true").build(), imageUri);
					sendMessage2(message);
				}
			});
			return;
		}
		// Stops here when neither the album nor the camera produced a URI.
		if (imageUri == null) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), MaxImageActivity.class);
		intent.putExtra("INTENT_KEY_IMG_URL", imageUri.toString());
		intent.putExtra("INTENT_KEY_TYPE", 1);
		this.startActivityForResult(intent, 108);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_conversation);
		initListView();
		initListeners();
		initData();
		IntentFilter filter = new IntentFilter(MessageTypes.receiveMessage);
		registerReceiver(receiver, filter);
		if (TextUtils.isEmpty(ImManager.getToken())) {
			ImManager.fetchToken(null);
		} else {
			ImManager.init(getApplicationContext());
		}
		prepareRecorder();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered. The exception is caught so
		// that super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Built on the main thread, so its handleMessage runs there and may touch views and the
	 * adapter list. Codes: 104 appends new messages, 105 prepends a history page, 106 appends the
	 * latest fetched message, 107 repaints, 108 scrolls to the bottom, and 202 shows the more
	 * grid.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int count = messageAdapter.dataList.size();
			switch (msg.what) {
			case 104:
				// Drops the first new message when it matches the last row shown, so a message
				// already appended by fetchLatestMessage is not listed twice.
				if (newMessages.size() > 0) {
					if (count > 0 && messageAdapter.dataList.get(count - 1).getMessageId() == newMessages
							.get(0).getMessageId()) {
						newMessages.remove(0);
					}
					messageAdapter.dataList.addAll(newMessages);
					messageAdapter.notifyDataSetChanged();
					newMessages.clear();
					// The scroll is delayed 500 ms so that it happens after the list has laid out
					// the new rows.
					handler.sendEmptyMessageDelayed(108, 500);
				}
				break;
			case 105:
				// The pull-to-refresh header is reset even when the page is empty or loading
				// failed.
				listView.resetState();
				if (olderMessages.size() > 0) {
					if (count > 0 && messageAdapter.dataList.get(count - 1).getMessageId() == olderMessages
							.get(0).getMessageId()) {
						olderMessages.remove(0);
					}
					messageAdapter.dataList.addAll(0, olderMessages);
					messageAdapter.notifyDataSetChanged();
					olderMessages.clear();
					// Only the first page jumps to the bottom. Later pages are inserted above the
					// current view.
					if (pageIndex == 1) {
						listView.setSelection(messageAdapter.getCount());
						handler.sendEmptyMessageDelayed(108, 200);
					}
					pageIndex++;
				}
				break;
			case 106:
				messageAdapter.dataList.addAll(olderMessages);
				messageAdapter.notifyDataSetChanged();
				olderMessages.clear();
				handler.sendEmptyMessageDelayed(108, 500);
				break;
			case 107:
				messageAdapter.notifyDataSetChanged();
				break;
			case 108:
				listView.setSelection(messageAdapter.getCount());
				break;
			case 202:
				moreGrid.setVisibility(View.VISIBLE);
				break;
			default:
				messageAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Runs for 65 s at 500 ms ticks while the talk button is held. It picks a level icon from the
	 * microphone amplitude and counts the elapsed seconds. At 60 s it sends and stops on its own,
	 * and in the last 10 s it toasts the seconds left. For example, 52.3 s elapsed gives
	 * recordSeconds 52 and remain 8, so a toast shows 8.
	 */
	CountDownTimer recordTimer = new CountDownTimer(1000 * 65, 500) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (!recording) {
				return;
			}
			// getMaxAmplitude returns the peak since the previous call, so each icon reflects
			// about the last half second.
			int amp = recorder.getMaxAmplitude();
			if (amp < 3000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(DrawableResources.record_animate_01), null, null);
			} else if (amp >= 6000 && amp < 9000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(DrawableResources.record_animate_04), null, null);
			} else if (amp >= 9000 && amp < 12000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(DrawableResources.record_animate_07), null, null);
			} else if (amp >= 12000 && amp < 15000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(DrawableResources.record_animate_10), null, null);
			} else if (amp >= 15000) {
				recordHint.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(DrawableResources.record_animate_13), null, null);
			}
			recordSeconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
			int remain = 60 - recordSeconds;
			if (remain <= 0) {
				sendVoice();
				stopRecording();
			} else if (remain <= 10) {
				ToastUtils.showToast(getApplicationContext(), "剩余" + remain + "秒");
			}
		}

		@Override
		public void onFinish() {
		}
	};

	/**
	 * Each received-message broadcast makes the executor fetch the newest group message and append
	 * it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MessageTypes.receiveMessage)) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							loadLatest();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	};

	@Override
	protected void onPause() {
		// Stops playback only when something is playing. It always cancels the animation and
		// resets it, so no row is left animating while paused.
		if (isFinishing()) {
			KeyboardUtil.hide(this);
		}
		try {
			// Uses the same lock as the playback classes, which replace and release the player.
			synchronized (this) {
				if (player != null && player.isPlaying()) {
					player.stop();
					player.release();
					player.setOnCompletionListener(null);
					player.setOnErrorListener(null);
					player = null;
				}
			}
			messageAdapter.isPlay = false;
			messageAdapter.timer.cancel();
			messageAdapter.voicePercent = 0;
			messageAdapter.voicePosition = -1;
			messageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * Builds the body for content that is not text, image, voice or an information notice.
	 * Returning null adds nothing.
	 */
	public abstract View createContentView(int position, RongIMClient.MessageContent content);

	/**
	 * 处理绑定群成员头像
	 */
	public abstract void bindMemberHead(ImageView headView, GroupMember member);

	/**
	 * Hook for taps on images that did not fail to send. The base class does nothing.
	 */
	public void onImageClick(int position) {
	}

	public void onImageLongClick(int position) {
	}

	public int getLeftHeadRes() {
		return leftHeadRes;
	}

	public int getRightHeadRes() {
		return rightHeadRes;
	}

	/**
	 * Fetches, on the executor, up to 10 messages before the anchor: -1 on the first page,
	 * otherwise the id of the first row shown. Inserting each at index 0 reverses the order the
	 * client returned them in. Code 105 then merges the page, including after an error, so the
	 * refresh header always resets.
	 */
	public void loadHistory() {
		if (olderMessages == null) {
			olderMessages = new ArrayList<RongIMClient.Message>();
		} else {
			olderMessages.clear();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the adapter list from the executor thread to get the oldest shown id.
					int objectName = -1;
					if (pageIndex > 1) {
						objectName = messageAdapter.dataList.get(0).getMessageId();
					}
					List<RongIMClient.Message> messages = ImManager.getClient().getHistoryMessages(
							RongIMClient.ConversationType.GROUP, groupId, objectName, 10);
					if (messages != null) {
						for (RongIMClient.Message m : messages) {
							olderMessages.add(0, m);
						}
					}
					handler.sendEmptyMessageDelayed(105, 300);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(105);
				}
			}
		});
	}

	/**
	 * Builds a new recorder and temp file when stopRecording released the previous one. If start
	 * throws, recording stays false, so sendVoice ignores the release that follows.
	 */
	private void startRecording() {
		try {
			if (recorder == null) {
				prepareRecorder();
			}
			recorder.start();
			recordTimer.start();
			recordHint.setVisibility(View.VISIBLE);
			recording = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
	 * on a very short press. The recorder is reset and released anyway, and set to null, so the
	 * next press prepares a new file.
	 */
	private void stopRecording() {
		if (voiceFile == null || recorder == null) {
			return;
		}
		try {
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}
		}
		recorder.reset();
		recorder.release();
		recorder = null;
		recordTimer.cancel();
		recordHint.setVisibility(View.GONE);
		recording = false;
	}

	/**
	 * Called on the executor by the receiver. It fetches the single newest message and posts it to
	 * the main thread, where handleMessage is called directly, so the merge happens within that
	 * posted runnable.
	 */
	public void loadLatest() {
		try {
			List<RongIMClient.Message> messages = ImManager.getClient().getLatestMessages(
					RongIMClient.ConversationType.GROUP, groupId, 1);
			if (messages != null && messages.size() > 0) {
				final RongIMClient.Message msg = messages.get(0);
				handler.post(new Runnable() {
					@Override
					public void run() {
						newMessages.add(msg);
						handler.handleMessage(handler.obtainMessage(104));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the latest message of the group to the list and returns it.
	 */
	public RongIMClient.Message fetchLatestMessage() {
		// Called from the send callbacks to show the message the client has just stored. The merge
		// goes through code 106, so it runs on the main thread later.
		if (ImManager.getClient() == null) {
			return null;
		}
		olderMessages.clear();
		RongIMClient.Message m = ImManager.getClient()
				.getLatestMessages(RongIMClient.ConversationType.GROUP, groupId, 1).get(0);
		olderMessages.add(m);
		handler.sendEmptyMessage(106);
		return m;
	}

	/**
	 * One button per added item, with the item's label, top icon and click listener.
	 */
	public class MoreAdapter extends BaseAdapter {
		private ArrayList<ChatMore> dataList = new ArrayList<ChatMore>();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMore chatMore = dataList.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(LayoutRes.chat_more_item, null);
			}
			Button button = (Button) convertView.findViewById(ViewIdResources.btn_item);
			button.setText(chatMore.getText());
			button.setCompoundDrawablesWithIntrinsicBounds(0, chatMore.getImagId(), 0, 0);
			button.setOnClickListener(chatMore.getOnClickListener());
			return convertView;
		}
	}

	/**
	 * Switches from the text box to the talk button and closes the keyboard. It does nothing if
	 * the text box is already hidden.
	 */
	public void hideInput() {
		if (inputEdit.getVisibility() == View.VISIBLE) {
			inputEdit.clearFocus();
			inputEdit.setVisibility(View.GONE);
			talkButton.setVisibility(View.VISIBLE);
			KeyboardUtil.hide(this);
		}
	}

	public void showInput() {
		if (inputEdit.getVisibility() == View.GONE) {
			inputEdit.setVisibility(View.VISIBLE);
			talkButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Items appear in the order they are added. initListeners adds album and camera first.
	 */
	public void addMoreItem(String text, int imgId, View.OnClickListener onClickListener) {
		ChatMore more = new ChatMore();
		more.setText(text);
		more.setImagId(imgId);
		more.setOnClickListener(onClickListener);
		moreAdapter.dataList.add(more);
		moreAdapter.notifyDataSetChanged();
	}

	/**
	 * Wires the input bar: the send button, draft tracking, the hold-to-talk gesture, and the
	 * voice and more toggles. It ends by adding the album and camera items. It needs inputEdit and
	 * recordHint, which initListView sets.
	 */
	public void initListeners() {
		sendButton = (Button) findViewById(ViewIdResources.btn_send);
		final CheckBox moreCheck = (CheckBox) findViewById(ViewIdResources.check_more);
		final CheckBox voiceCheck = (CheckBox) findViewById(ViewIdResources.check_voice);
		talkButton = (Button) findViewById(ViewIdResources.btn_talk);
		moreAdapter = new MoreAdapter();
		moreGrid = (GridView) findViewById(ViewIdResources.gride_more);
		moreGrid.setAdapter(moreAdapter);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is trimmed to empty and rejected with a toast.
				String content = inputEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(getApplicationContext(), "消息内容不能为空");
					return;
				}
				TextMessage msg = TextMessage.obtain(content);
				sendMessage2(msg);
				inputEdit.setText("");
			}
		});
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.GONE);
				}
				// Every edit updates the draft, so switching modes never loses typed text.
				draftText = inputEdit.getText().toString();
			}
		});
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the grid, restores the draft with the cursor at its end,
				// and scrolls to the bottom after 500 ms, once the keyboard has opened.
				if (hasFocus) {
					moreGrid.setVisibility(View.GONE);
					moreCheck.setChecked(false);
					if (draftText != null && draftText.length() > 0) {
						sendButton.setVisibility(View.VISIBLE);
						inputEdit.setText(draftText);
						inputEdit.setSelection(draftText.length());
					}
					handler.sendEmptyMessageDelayed(108, 500);
				} else {
					sendButton.setVisibility(View.GONE);
				}
			}
		});
		// Press starts recording. Release sends, unless the finger moved more than 200 px upward,
		// and then stops. Returning false leaves the event unconsumed.
		talkButton.setOnTouchListener(new View.OnTouchListener() {
			float startY = 0;
			boolean cancelled;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					recordStartTime = System.currentTimeMillis();
					startY = event.getY();
					recordHint.setText("上滑取消发送");
					cancelled = false;
					startRecording();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Elapsed seconds are measured at release so that sendVoice can check them.
					recordSeconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
					if (!cancelled) {
						sendVoice();
						stopRecording();
					} else {
						stopRecording();
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// For example, pressing at y 400 and moving to 150 gives -250, which is below
					// -200, so the recording is marked cancelled. Moving back down clears the
					// mark.
					if (event.getY() - startY < -200) {
						cancelled = true;
						recordHint.setText("松开取消发送");
					} else {
						cancelled = false;
						recordHint.setText("上滑取消发送");
					}
				}
				return false;
			}
		});

		// Toggles between text and voice input. Going to voice stashes the draft and empties the
		// field; going back refills it and opens the keyboard.
		voiceCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreGrid.setVisibility(View.GONE);
				moreCheck.setChecked(false);
				if (inputEdit.getVisibility() == View.VISIBLE) {
					String draft = inputEdit.getText().toString();
					inputEdit.setText("");
					draftText = draft;
					voiceCheck.setChecked(true);
					hideInput();
				} else {
					inputEdit.setText(draftText);
					voiceCheck.setChecked(false);
					showInput();
					KeyboardUtil.show(GroupConversationActivity.this, inputEdit);
				}
			}
		});
		// If the grid is hidden and the keyboard has focus, showing the grid waits 300 ms (code
		// 202) so the keyboard can close first. Otherwise the grid shows at once. If the grid is
		// open, it closes and the keyboard returns with the draft.
		moreCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInput();
				voiceCheck.setChecked(false);
				if (moreGrid.getVisibility() == View.GONE) {
					moreCheck.setChecked(true);
					if (inputEdit.hasFocus()) {
						handler.sendEmptyMessageDelayed(202, 300);
					} else {
						moreGrid.setVisibility(View.VISIBLE);
					}
					inputEdit.clearFocus();
					KeyboardUtil.hide(GroupConversationActivity.this);
					handler.sendEmptyMessageDelayed(108, 500);
				} else {
					moreGrid.setVisibility(View.GONE);
					moreCheck.setChecked(false);
					if (draftText != null) {
						inputEdit.setText(draftText);
						inputEdit.setSelection(draftText.length());
					}
					KeyboardUtil.show(GroupConversationActivity.this, inputEdit);
				}
			}
		});

		// 添加更多选项
		addMoreItem("相册", DrawableResources.btn_photo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result arrives in onActivityResult as request 101.
				DisplayOptions.openAlbum(GroupConversationActivity.this, 101);
			}
		});
		addMoreItem("照相", DrawableResources.btn_camera, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the URI the camera writes to, because the camera result (102) brings no
				// data.
				imageUri = DisplayOptions.openCamera(GroupConversationActivity.this, 102);
			}
		});
	}

	/**
	 * Binds the list and its adapter. Pulling down loads the next older page, and a touch on the
	 * list closes the keyboard and the grid.
	 */
	public void initListView() {
		recordHint = (TextView) findViewById(ViewIdResources.text_record);
		listView = (DropLoadListView) findViewById(ViewIdResources.list);
		messageAdapter = new MAdapter();
		listView.setAdapter(messageAdapter);
		inputEdit = (EditText) findViewById(ViewIdResources.edit_content);
		listView.setOnRefreshListenerHead(new DropLoadListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadHistory();
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyboardUtil.hide(GroupConversationActivity.this);
					moreGrid.setVisibility(View.GONE);
				}
				return false;
			}
		});
		inputEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputEdit.hasFocus()) {
					// A tap on the already focused field scrolls to the bottom again after the
					// keyboard settles.
					handler.sendEmptyMessageDelayed(108, 500);
				}
			}
		});
	}

	/**
	 * Each recording gets a new .amr temp file in the audio directory, encoded as AMR narrowband
	 * at 8000 Hz. Errors are only printed.
	 */
	public void prepareRecorder() {
		try {
			voiceFile = File.createTempFile("voice", ".amr", AudioDirUtil.getDirectory());
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.setAudioSamplingRate(8000);
			recorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the group id, the user's head URL and the user's name from the intent extras, then
	 * starts loading the first history page.
	 */
	public void initData() {
		groupId = getIntent().getStringExtra("key_gruop_id");
		userHeadUrl = getIntent().getStringExtra("key_user_head");
		userName = getIntent().getStringExtra("key_user_name");
		currentUserId = ImManager.getUserId();
		newMessages = new ArrayList<RongIMClient.Message>();
		olderMessages = new ArrayList<RongIMClient.Message>();
		loadHistory();
	}

	/**
	 * Sends through the client. On first progress the callback fetches the stored message and
	 * remembers its id. Success or error then updates that row's status and repaints through code
	 * 107. When no progress came first, success fetches the new message and broadcasts a summary
	 * of it, and error fetches it so the failed row appears.
	 */
	public void sendMessage2(final RongIMClient.MessageContent messageContent) {
		if (ImManager.getClient() == null) {
			ToastUtils.showToast(getApplicationContext(), "发送失败");
			return;
		}
		try {
			ImManager.getClient().sendMessage(RongIMClient.ConversationType.GROUP, groupId, messageContent,
					new RongIMClient.SendMessageCallback() {
						// Id of the locally stored row found on first progress. 0 means there is
						// none yet.
						int pendingId = 0;
						boolean firstProgress = true;

						@Override
						public void onError(int errorCode, RongIMClient.SendMessageCallback.ErrorCode code) {
							if (pendingId != 0) {
								for (int i = messageAdapter.dataList.size() - 1; i >= 0; i--) {
									RongIMClient.Message m = messageAdapter.dataList.get(i);
									if (m.getMessageId() == pendingId) {
										m.setSentStatus(RongIMClient.SentStatus.FAILED);
										handler.sendEmptyMessage(107);
										break;
									}
								}
								pendingId = 0;
							} else {
								fetchLatestMessage();
							}
							ToastUtils.showToast(getApplicationContext(), "发送失败");
						}

						@Override
						public void onProgress(int id, int progress) {
							if (firstProgress) {
								firstProgress = false;
								RongIMClient.Message m = fetchLatestMessage();
								if (m != null) {
									pendingId = m.getMessageId();
								}
							}
						}

						@Override
						public void onSuccess(int id) {
							if (pendingId != 0) {
								for (int i = messageAdapter.dataList.size() - 1; i >= 0; i--) {
									RongIMClient.Message m = messageAdapter.dataList.get(i);
									if (m.getMessageId() == pendingId) {
										m.setSentStatus(RongIMClient.SentStatus.SENT);
										handler.sendEmptyMessage(107);
										break;
									}
								}
								pendingId = 0;
							} else {
								RongIMClient.Message m = fetchLatestMessage();
								Intent intent = new Intent(MessageTypes.sendMessage);
								// Message type codes: 203 for text with content, 204 for text with
								// push content only, 201 for image, 202 for voice.
								if (m.getContent() instanceof TextMessage) {
									TextMessage tm = (TextMessage) m.getContent();
									if (tm.getContent() != null) {
										intent.putExtra("msg_type", 203);
									} else if (tm.getPushContent() != null) {
										intent.putExtra("msg_type", 204);
									}
									intent.putExtra("msg_content", tm.getContent());
								} else if (m.getContent() instanceof ImageMessage) {
									intent.putExtra("msg_content", "[图片]");
									intent.putExtra("msg_type", 201);
								} else if (m.getContent() instanceof VoiceMessage) {
									intent.putExtra("msg_content", "[语音]");
									intent.putExtra("msg_type", 202);
								}
								intent.putExtra("msg_send_time", m.getSentTime());
								intent.putExtra("sender_id", m.getSenderUserId());
								intent.putExtra("reciver_id", m.getTargetId());
								sendBroadcast(intent);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only while recording and when the length is 1 to 65 s. Anything over 60 s is sent as
	 * 60; for example, 62 s is sent as 60. The file and seconds are captured before stopRecording
	 * clears the recording state. The upload then runs on the executor, and nothing is sent if it
	 * yields no URI.
	 */
	public void sendVoice() {
		if (!recording) {
			return;
		}
		if (recordSeconds < 1) {
			ToastUtils.showToast(getApplicationContext(), "您的录音时间过短");
			return;
		}
		if (recordSeconds > 65) {
			ToastUtils.showToast(getApplicationContext(), "您的录音时间过长");
			return;
		}
		if (recordSeconds > 60) {
			recordSeconds = 60;
		}
		final File file = voiceFile;
		final int seconds = recordSeconds;
		stopRecording();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Uri uri = null;
				try {
					String dir = AppCacheDirectory.getInstance().getCacheDirectory(
							getApplicationContext());
					FileUploader.ensureDirectory("voice", dir);
					// Reads the recording and passes it to FileUploader under the cache
					// directory's voice folder. The returned URI is what the voice message
					// carries.
					uri = Uri.parse(dir + "/voice");
					uri = FileUploader.uploadFile(uri,
							FileUploader.readStream(new FileInputStream(file)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (uri == null) {
					return;
				}
				VoiceMessage voiceMessage = VoiceMessage.obtain(uri, seconds);
				sendMessage2(voiceMessage);
			}
		});
	}
}
