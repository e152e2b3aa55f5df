/*
 * Provides an abstract screen for one private chat: a message list, a text box, press-to-talk
 * voice recording and a grid of extra actions such as picking or taking a photo. Messages are
 * loaded and sent through ImManager's client, mostly as tasks on one single-thread executor, and
 * results reach the list through the handler, whose codes append, prepend, redraw or scroll. The
 * list adapter holds the shown messages and the voice-playback state that its countdown timer
 * animates. A sent message is tracked from its first progress callback until success or error sets
 * its status. Subclasses supply createCustomView for content the adapter does not draw and may
 * override the item click hooks.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavik.support.constant.MessageTypes;
import com.fendavik.support.entity.ChatMore;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.toast.AudioDirUtil;
import com.fendavik.support.toast.DisplayOptions;
import com.fendavik.support.toast.FileUploader;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;
import com.fendavik.support.view.DropLoadListView;

import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.RongIMClient.SentStatus;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses must implement createCustomView; the layout, view ids and drawables come from
 * LayoutRes, ViewIdResources and DrawableResources, so the activity layout must contain every id
 * looked up here.
 */
public abstract class ConversationActivity extends Activity {

	/**
	 * Draws each Message as a received (left) or sent (right) row, and owns the playback state
	 * used to animate the voice row being played.
	 */
	public class MAdapter extends BaseAdapter {

		public final int TYPE_LEFT = 0;
		public final int TYPE_RIGHT = 1;

		private List<Message> dataList;
		private SimpleDateFormat dateFormat;

		public MAdapter() {
			if (dataList == null) {
				dataList = new ArrayList<Message>();
			}
			// Shows month, day and 24-hour time; dataList is always null at this point because the
			// field has no initializer, so a new empty list is always made.
			dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
		}

		public List<Message> getDataList() {
			return dataList;
		}

		@Override
		public int getCount() {
			if (dataList == null)
				return 0;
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
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * A row is received when its sender id is empty or differs from currentUserId, so a null
		 * currentUserId puts every message on the left.
		 */
		@Override
		public int getItemViewType(int position) {
			Message message = dataList.get(position);
			String fromUser = message.getSenderUserId();
			if (TextUtils.isEmpty(fromUser)
					|| !fromUser.equals(currentUserId)) {// 收到的信息
				return TYPE_LEFT;
			} else {// 发出的消息
				return TYPE_RIGHT;
			}
		}

		public void setDataList(List<Message> dataList) {
			this.dataList = dataList;
		}

		/**
		 * Rows are recycled, so every branch below resets visibility, listeners and drawables it
		 * may have changed on a previous bind; the holder is built once per inflated view and
		 * reused through its tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final Message message = dataList.get(position);
			MessageContent messageContent = message.getContent();

			ViewHolder holder = null;

			int viewType = getItemViewType(position);
			switch (viewType) {
			case TYPE_LEFT:
				if (convertView == null) {

					convertView = (View) getLayoutInflater().inflate(
							LayoutRes.chat_list_item_left, null);

					// A zero bubble resource keeps the layout's own background.
					if (leftBubbleRes != 0)
						convertView.findViewById(ViewIdResources.frame_content)
								.setBackgroundDrawable(
										getResources().getDrawable(
												leftBubbleRes));

					holder = new ViewHolder();
					holder.contentText = (TextView) convertView
							.findViewById(ViewIdResources.txt_content);
					holder.timeText = (TextView) convertView
							.findViewById(ViewIdResources.txt_time);
					holder.notifyText = (TextView) convertView
							.findViewById(ViewIdResources.txt_notify);
					holder.headImage = (ImageView) convertView
							.findViewById(ViewIdResources.img_head);
					holder.contentImage = (ImageView) convertView
							.findViewById(ViewIdResources.img_content);
					holder.customLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_custom);
					holder.contentLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_content);

					if (getRightHeadRes() > 0) {
						holder.headImage.setImageResource(getRightHeadRes());
					} else {
						holder.headImage
								.setImageResource(DrawableResources.default_head_2x);
					}

					// The head image is replaced only for a URL of length two or more; otherwise
					// the resource head set just above stays.
					String targetId = targetHeadUrl;
					if (targetId != null && targetId.length() > 1) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								.displayImage(
										targetHeadUrl,
										holder.headImage,
										DisplayOptions
												.getHeadOptions(getRightHeadRes()));
					}

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The unread dot is looked up on every bind because ViewHolder has no field for
				// it; it shows only for voice messages ImManager still marks as unread.
				ImageView voiceUnreadImage = (ImageView) convertView
						.findViewById(ViewIdResources.img_voice_unread);

				if (messageContent instanceof VoiceMessage) {
					boolean isUnread = ImManager.hasUnreadVoice(message
							.getMessageId());
					if (isUnread)
						voiceUnreadImage.setVisibility(View.VISIBLE);
					else
						voiceUnreadImage.setVisibility(View.GONE);
				} else {
					voiceUnreadImage.setVisibility(View.GONE);
				}

				// Left rows are the only ones whose holder has notifyText, so it is hidden here
				// and shown again only for information notifications.
				holder.notifyText.setVisibility(View.GONE);

				break;
			case TYPE_RIGHT:
				if (convertView == null) {

					convertView = (View) getLayoutInflater().inflate(
							LayoutRes.chat_list_item_right,
							parent, false);

					if (rightBubbleRes != 0)
						convertView.findViewById(ViewIdResources.frame_content)
								.setBackgroundDrawable(
										getResources().getDrawable(
												rightBubbleRes));

					holder = new ViewHolder();
					holder.contentText = (TextView) convertView
							.findViewById(ViewIdResources.txt_content);
					holder.timeText = (TextView) convertView
							.findViewById(ViewIdResources.txt_time);
					holder.headImage = (ImageView) convertView
							.findViewById(ViewIdResources.img_head);
					holder.contentImage = (ImageView) convertView
							.findViewById(ViewIdResources.img_content);
					holder.progressBar = (ProgressBar) convertView
							.findViewById(ViewIdResources.progress);
					holder.customLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_custom);
					holder.contentLayout = (LinearLayout) convertView
							.findViewById(ViewIdResources.ll_content);

					if (getLeftHeadRes() > 0) {
						holder.headImage.setImageResource(getLeftHeadRes());
					} else {
						holder.headImage
								.setImageResource(DrawableResources.default_head_2x);
					}

					String ownHead = ownHeadUrl;
					if (ownHead != null && ownHead.length() > 1) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance()
								.displayImage(
										ownHeadUrl,
										holder.headImage,
										DisplayOptions
												.getHeadOptions(getLeftHeadRes()));
					}

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The failed icon uses INVISIBLE rather than GONE, so it keeps its space in the
				// row.
				ImageView failedImage = (ImageView) convertView
						.findViewById(ViewIdResources.img_failed);
				if (SentStatus.FAILED == message.getSentStatus()) {
					failedImage.setVisibility(View.VISIBLE);
				} else {
					failedImage.setVisibility(View.INVISIBLE);
				}

				// The spinner shows only while the client reports SENDING; sendMessage's callbacks
				// switch the status to SENT or FAILED and redraw through handler code 107.
				if (message.getSentStatus() == SentStatus.SENDING) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}

				break;

			}

			// contentLayout may have been hidden by a notification bind, and customLayout may
			// still hold a view added by a custom-content bind.
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.customLayout.removeAllViews();

			// 时间显示
			long preTime = 0;
			// The first row compares against zero, so it always shows its time.
			if (position >= 1) {
				Message previouMessage = dataList.get(position - 1);
				preTime = previouMessage.getSentTime();
			}
			long time = message.getSentTime();
			// A time header appears only when more than 100 seconds passed since the previous
			// message; e.g. times 1000000 and 1090000 ms differ by 90000, so the second row gets
			// no header.
			if (time - preTime > 100 * 1000) {
				String formatedDate = dateFormat.format(new Date(message
						.getSentTime()));
				holder.timeText.setText(formatedDate);
				holder.timeText.setVisibility(View.VISIBLE);
			} else {
				holder.timeText.setText("");
				holder.timeText.setVisibility(View.GONE);
			}

			// Clears the voice icon and click listener that a recycled voice row may carry.
			if (messageContent instanceof TextMessage) {
				holder.contentText.setOnClickListener(null);
				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setCompoundDrawables(null, null, null, null);

				final TextMessage textMessage = (TextMessage) (messageContent);
				holder.contentText.setText(textMessage.getContent());

				// Tapping a failed text deletes the stored copy and resends the same content; the
				// row is removed only when the delete succeeds, and sendMessage then appends the
				// new copy.
				if (SentStatus.FAILED == message.getSentStatus()) {

					holder.contentText.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (ImManager.getClient() == null)
								return;

							boolean isSuccess = ImManager.getClient()
									.deleteMessages(
											new int[] { message
													.getMessageId() });

							if (isSuccess) {
								Message msg = dataList.remove(position);
								notifyDataSetChanged();
								MessageContent mcontent = msg.getContent();
								sendMessage(mcontent);
							}

						}
					});
				}

			} else if (messageContent instanceof ImageMessage) {

				holder.contentText.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);

				final ImageMessage imageMessage = (ImageMessage) messageContent;

				// Prefers the thumbnail, then the remote, then the local uri; an image message
				// with none of them keeps whatever uri the previous bind left.
				if (imageMessage.getThumUri() != null) {
					uri = imageMessage.getThumUri();
				} else if (imageMessage.getRemoteUri() != null) {
					uri = imageMessage.getRemoteUri();
				} else if (imageMessage.getLocalUri() != null) {
					uri = imageMessage.getLocalUri();
				}

				// Retry rebuilds the image from its local uri, with a thum=true query marking the
				// thumbnail uri, the same way onActivityResult builds new images; the send runs on
				// the executor.
				if (SentStatus.FAILED == message.getSentStatus()) {

					holder.contentImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							final Uri localUri = imageMessage.getLocalUri();
							ImManager.getClient().deleteMessages(
									new int[] { message.getMessageId() });
							dataList.remove(position);
							notifyDataSetChanged();

							executor.execute(new Runnable() {

								@Override
								public void run() {
									ImageMessage imgMsg = ImageMessage
											.obtain(localUri
													.buildUpon()
													.appendQueryParameter(
															"thum", "true")
													.build(), localUri);

									sendMessage(imgMsg);
								}
							});

						}
					});
				} else {

					// Normal image taps go to onItemClick, which subclasses override.
					holder.contentImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onItemClick(position);
						}
					});
				}
				holder.contentImage
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								onItemLongClick(position);
								return false;
							}
						});

				// Display of image uris is left to the image loader with DisplayOptions' image
				// settings.
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(uri.toString(), holder.contentImage,
								DisplayOptions.getImageOptions());

			} else if (messageContent instanceof VoiceMessage) {
				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);
				final VoiceMessage voiceMessage = (VoiceMessage) messageContent;
				// Shows the duration followed by two apostrophes, e.g. 7 becomes 7''.
				holder.contentText.setText(voiceMessage.getDuration() + "''");

				// Received voice rows put the icon on the left, sent rows on the right, matching
				// the bubble sides.
				if (viewType == TYPE_LEFT) {
					holder.contentText
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											DrawableResources.rc_voice_icon_left),
									null, null, null);
				} else {
					holder.contentText
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources()
											.getDrawable(
													DrawableResources.rc_voice_icon_right),
									null);
				}
				holder.contentText.setCompoundDrawablePadding(6);

				// Retry deletes the failed message, removes its row and resends a new VoiceMessage
				// with the same uri and duration on the executor.
				if (SentStatus.FAILED == message.getSentStatus()) {

					OnClickListener retryListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							final Uri localUri = voiceMessage.getUri();
							final int duration = voiceMessage.getDuration();

							ImManager.getClient().deleteMessages(
									new int[] { message.getMessageId() });
							dataList.remove(position);
							notifyDataSetChanged();

							executor.execute(new Runnable() {
								@Override
								public void run() {
									VoiceMessage mMessage = VoiceMessage
											.obtain(localUri, duration);
									sendMessage(mMessage);
								}
							});
						}
					};

					holder.contentText.setOnClickListener(retryListener);
				} else {

					TextView contextText = (TextView) holder.contentText;

					// Only the playing row animates while the timer runs; voicePercent falls by
					// one every 300 ms, so voicePercent % 3 cycles through three frames, e.g. 199
					// gives 1 (frame three), 198 gives 0 (frame one), 197 gives 2 (frame two).
					if (voicePosition == position && voicePercent > 0) {
						switch (viewType) {
						case TYPE_LEFT:
							if (voicePercent % 3 == 0) {
								contextText
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																DrawableResources.rc_from_play_voice_one),
												null, null, null);
							} else if (voicePercent % 3 == 2) {
								contextText
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																DrawableResources.rc_from_play_voice_two),
												null, null, null);
							} else if (voicePercent % 3 == 1) {
								contextText
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																DrawableResources.rc_from_play_voice_three),
												null, null, null);
							}
							break;
						case TYPE_RIGHT:
							if (voicePercent % 3 == 0) {
								contextText
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																DrawableResources.rc_to_play_voice_one),
												null);
							} else if (voicePercent % 3 == 2) {
								contextText
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																DrawableResources.rc_to_play_voice_two),
												null);
							} else if (voicePercent % 3 == 1) {
								contextText
										.setCompoundDrawablesWithIntrinsicBounds(
												null,
												null,
												getResources()
														.getDrawable(
																DrawableResources.rc_to_play_voice_three),
												null);
							}
							break;
						}
					}

					holder.contentText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Tapping the row already playing, or a voice message without a uri,
							// only stops playback; calling timer.onFinish after cancel clears the
							// animation state and redraws, since a cancelled timer never calls it.
							if ((isPlay && voicePosition == position)
									|| voiceMessage.getUri() == null) {
								if (mediaPlayer != null
										&& mediaPlayer.isPlaying()) {
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;
									isPlay = false;
									timer.cancel();
									timer.onFinish();
								}
								return;
							}

							// Clearing the unread mark and redrawing hides the row's unread dot
							// before playback starts.
							ImManager.clearUnreadVoice(message.getMessageId());
							notifyDataSetChanged();
							isPlay = true;
							timer.cancel();

							executor.execute(new Runnable() {
								@Override
								public void run() {
									try {
										// Any player left from an earlier tap is stopped and
										// released, then a fresh player is always created for this
										// message.
										if (mediaPlayer == null)
											mediaPlayer = new MediaPlayer();
										if (mediaPlayer.isPlaying()) {
											mediaPlayer.stop();
											mediaPlayer.release();
											mediaPlayer = null;
										}
										mediaPlayer = new MediaPlayer();

										// voicePosition and the animation timer change only once
										// the player is prepared, so a failing source never marks
										// a row as playing.
										mediaPlayer
												.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
													@Override
													public void onPrepared(
															MediaPlayer player) {
														voicePosition = position;
														player.start();
														timer.start();
													}
												});

										// On completion the player is released and the animation
										// reset, the same cleanup as a manual stop.
										mediaPlayer
												.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
													@Override
													public void onCompletion(
															MediaPlayer player) {
														mediaPlayer.release();
														mediaPlayer = null;

														MAdapter.this.isPlay = false;
														MAdapter.this.timer
																.onFinish();
														MAdapter.this.timer
																.cancel();
													}
												});

										mediaPlayer.setDataSource(
												getApplicationContext(),
												voiceMessage.getUri());

										// prepare is synchronous and runs on the executor thread;
										// any failure is caught and only clears isPlay.
										mediaPlayer.prepare();

									} catch (Exception e) {
										MAdapter.this.isPlay = false;
										e.printStackTrace();
									}
								}
							});

						}
					});
				}

			} else if (messageContent instanceof InformationNotificationMessage) {

				// Notifications without text, and rows whose holder lacks notifyText (sent rows),
				// are returned without further changes.
				final InformationNotificationMessage notiMessage = (InformationNotificationMessage) messageContent;

				if (notiMessage.getMessage() == null)
					return convertView;

				if (holder.notifyText == null)
					return convertView;

				holder.contentLayout.setVisibility(View.GONE);
				holder.notifyText.setText(notiMessage.getMessage());
				holder.notifyText.setVisibility(View.VISIBLE);
			} else {
				// Every other content type is drawn by the subclass; a null custom view leaves the
				// row with no content shown.
				if (messageContent == null)
					return convertView;

				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.GONE);
				View customView = createCustomView(position, messageContent);
				if (customView != null)
					holder.customLayout.addView(customView);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views; progressBar is set only for sent rows and notifyText only
		 * for received rows.
		 */
		public class ViewHolder {

			TextView contentText;
			TextView timeText;
			TextView notifyText;

			ImageView headImage;
			ImageView contentImage;
			ProgressBar progressBar;

			LinearLayout customLayout;
			LinearLayout contentLayout;
		}

		/**
		 * uri is shared by every image row and overwritten on each image bind.
		 */
		Bitmap bitmap;
		Uri uri;

		/**
		 * isPlay is true from a play tap until completion, stop or pause; voicePosition is the
		 * playing row, or -1 after a reset.
		 */
		boolean isPlay;
		long voicePercent;
		int voicePosition;

		/**
		 * Runs for at most 60 seconds with 300 ms ticks; each tick redraws the list so the playing
		 * row moves to the next frame.
		 */
		CountDownTimer timer = new CountDownTimer(60 * 1000, 300) {

			@Override
			public void onTick(long millisUntilFinished) {
				// E.g. 59700 ms left gives 199.
				voicePercent = millisUntilFinished / 300;
				messageAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// Resets the animation so no row matches voicePosition.
				voicePercent = 0;
				voicePosition = -1;
				messageAdapter.notifyDataSetChanged();
			}
		};

	}

	/**
	 * Backs the extra-actions grid; each ChatMore added by addMoreItem becomes a button with its
	 * text, top icon and click listener.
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

		/**
		 * The button's listener is reassigned on every bind, so recycled views always run their
		 * current item's action.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ChatMore chatMore = dataList.get(position);
			if (convertView == null) {
				convertView = (View) getLayoutInflater().inflate(
						LayoutRes.chat_more_item, null);
			}

			Button button = (Button) convertView
					.findViewById(ViewIdResources.btn_item);
			button.setText(chatMore.getText());
			button.setCompoundDrawablesWithIntrinsicBounds(0,
					chatMore.getImagId(), 0, 0);
			button.setOnClickListener(chatMore.getOnClickListener());

			return convertView;
		}

	}

	/**
	 * A single thread runs history loads, sends of retried and picked media, voice uploads and
	 * playback setup one after another, in submission order.
	 */
	public ExecutorService executor = Executors.newSingleThreadExecutor();

	protected MAdapter messageAdapter;
	protected MoreAdapter moreAdapter;

	protected Button sendButton;
	protected Button talkButton;

	protected EditText inputEdit;
	protected TextView recordHintView;

	protected GridView moreGrid;

	protected DropLoadListView listView;

	/**
	 * latestMessages and historyMessages are staging lists: background tasks fill them and handler
	 * codes 104, 105 and 106 move their contents into the adapter and clear them.
	 */
	protected List<Message> latestMessages;
	protected List<Message> historyMessages;

	/**
	 * Whole seconds of the current recording, recomputed on each timer tick and on release.
	 */
	protected int recordSeconds;
	protected String currentUserId;
	protected String targetHeadUrl;
	protected String ownHeadUrl;

	protected String draftText;
	protected String targetId;
	protected Uri imageUri;

	private int leftHeadRes;
	private int rightHeadRes;

	protected int leftBubbleRes;
	protected int rightBubbleRes;

	/**
	 * Starts at 1 and grows by one after each non-empty history batch; page 1 loads the newest
	 * messages.
	 */
	protected int historyPage = 1;
	protected boolean recording;

	/**
	 * Runs on the thread that created the activity and applies staged messages to the adapter;
	 * code 108 scrolls to the end, and is usually sent with a delay so the list scrolls after a
	 * layout change.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int len = messageAdapter.dataList.size();
			switch (msg.what) {
			// Appends the newest message, dropping it first when it equals the last shown message,
			// so a message already added by sending is not shown twice.
			case 104:
				if (latestMessages.size() > 0) {

					// Only the first staged message is compared with the last shown one; e.g. ids
					// 41 shown last and 41 staged first drop one copy.
					if (len > 0
							&& messageAdapter.dataList.get(len - 1)
									.getMessageId() == latestMessages.get(0)
									.getMessageId())
						latestMessages.remove(0);

					messageAdapter.dataList.addAll(latestMessages);
					messageAdapter.notifyDataSetChanged();
					latestMessages.clear();
					handler.sendEmptyMessageDelayed(108, 500);
				}
				break;

			// Prepends an older page; resetState ends the list's pull-to-refresh state even when
			// the load returned nothing.
			case 105:
				listView.resetState();
				// Duplicates are checked against the last shown row, the same test as code 104.
				if (historyMessages.size() > 0) {
					if (len > 0
							&& messageAdapter.dataList.get(len - 1)
									.getMessageId() == historyMessages.get(0)
									.getMessageId())
						historyMessages.remove(0);

					messageAdapter.dataList.addAll(0, historyMessages);
					messageAdapter.notifyDataSetChanged();
					// Only the first page jumps to the bottom, so later pages keep the user's
					// place while the top grows.
					if (historyPage == 1) {
						listView.setSelection(messageAdapter.getCount());
						handler.sendEmptyMessageDelayed(108, 200);
					}
					historyMessages.clear();
					historyPage += 1;
				}
				break;

			// Appends whatever refreshLastMessage staged, without the duplicate check used by 104
			// and 105, then scrolls to the end.
			case 106:
				messageAdapter.dataList.addAll(historyMessages);
				messageAdapter.notifyDataSetChanged();
				historyMessages.clear();
				handler.sendEmptyMessageDelayed(108, 500);
				break;

			case 107:
				messageAdapter.notifyDataSetChanged();
				break;

			// Selecting the count, one past the last row, scrolls to the end.
			case 108:
				listView.setSelection(messageAdapter.getCount());
				break;

			// Shows the extra-actions grid after the delay set in the moreCheck handler.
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
	 * Ticks every 500 ms for up to 65 seconds while recording; each tick updates the volume icon
	 * and the time limit, and recording is cut at 60 seconds.
	 */
	CountDownTimer recordTimer = new CountDownTimer(65 * 1000, 500) {

		@Override
		public void onTick(long millisUntilFinished) {

			if (!recording)
				return;

			// getMaxAmplitude returns the peak since the previous call, so each tick sees only the
			// last half second.
			int amp = mediaRecorder.getMaxAmplitude();

			// Amplitudes from 3000 up to 6000 match no branch, so the icon from the previous tick
			// stays.
			if (amp < 3000) {
				recordHintView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								DrawableResources.record_animate_01), null, null);
			} else if (amp >= 6000 && amp < 9000) {
				recordHintView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								DrawableResources.record_animate_04), null, null);
			} else if (amp >= 9000 && amp < 12000) {
				recordHintView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								DrawableResources.record_animate_07), null, null);
			} else if (amp >= 12000 && amp < 15000) {
				recordHintView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								DrawableResources.record_animate_10), null, null);
			} else if (amp >= 15000) {
				recordHintView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								DrawableResources.record_animate_13), null, null);
			}

			// E.g. 52.3 s after the press gives 52, so left is 8 and the remaining-seconds toast
			// shows; at 60 s left is 0 and the recording is sent.
			recordSeconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
			int left = 60 - recordSeconds;
			if (left <= 0) {
				finishRecording();
				stopRecording();
			} else if (left <= 10) {
				// Shows the remaining seconds on each tick of the last ten, so each value appears
				// about twice.
				ToastUtils.showToast(getApplicationContext(), "剩余" + left + "秒");
			}
		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * Set when the talk button is pressed; used by both the timer and the release handler.
	 */
	private long recordStartTime;

	/**
	 * Only the receiveMessage action is handled; it queues a fetch of the newest stored message.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(MessageTypes.receiveMessage)) {
				reloadOnBroadcast(context, intent);
			}
		}
	};

	/**
	 * Called for content that is not text, image, voice or an information notification; the
	 * returned view is placed in the row's custom area, and null leaves it empty.
	 */
	public abstract View createCustomView(int position, MessageContent content);

	// 重写此方法打开activity
	public void onItemClick(int position) {

	}

	/**
	 * Called on a long press of an image row; the listener returns false, so the long press is not
	 * consumed.
	 */
	public void onItemLongClick(int position) {

	}

	/**
	 * Results for requestCode 101 (photo picker) and any code other than 108, such as 102 from the
	 * camera, store the image uri and open MaxImageActivity with request 108; a result for 108
	 * then sends the image, so every image goes through that screen first.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// data.equals("") compares an Intent with a String and is never true, so only the null
		// check matters.
		if (requestCode == 101) {
			if (data != null && !data.equals("")) {
				imageUri = data.getData();
			}
		} else if (requestCode == 108) {

			if (data != null && !data.equals("")) {
				imageUri = data.getData();
			}

			// The image message carries the uri with thum=true as its thumbnail uri and the plain
			// uri as its local uri; sending runs on the executor.
			executor.execute(new Runnable() {
				@Override
				public void run() {
					ImageMessage imgMsg = ImageMessage.obtain(
							imageUri.buildUpon()
									.appendQueryParameter("thum", "true")
									.build(), imageUri);

					sendMessage(imgMsg);
				}
			});
			return;
		}

		// A camera result without data relies on imageUri set by takePhoto, or on the copy
		// restored in onCreate.
		if (imageUri == null)
			return;

		// MaxImageActivity gets the image as a string extra with type 1; its result returns here
		// as request 108.
		Intent intent = new Intent(getApplicationContext(),
				MaxImageActivity.class);
		intent.putExtra("INTENT_KEY_IMG_URL",
				imageUri.toString());
		intent.putExtra("INTENT_KEY_TYPE", 1);
		startActivityForResult(intent, 108);

	}

	/**
	 * Keeps the pending photo uri across recreation, so a camera result can still find it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Order matters: initList creates the adapter and views that initButtons and the history load
	 * use, and initData starts the first history load only after the list exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		setContentView(LayoutRes.activity_conversation);
		initList();
		initButtons();
		initData();

		// The receiver stays registered until onDestroy.
		IntentFilter intentFilter = new IntentFilter(MessageTypes.receiveMessage);
		registerReceiver(receiver, intentFilter);

		// Without a token, the token is fetched instead of initializing the client.
		if (TextUtils.isEmpty(ImManager.getToken()))
			ImManager.fetchToken(null);
		else
			ImManager.init(getApplicationContext());

		// Prepares the recorder up front; startRecording prepares again only after a previous
		// stopRecording released it.
		prepareRecorder();
	}

	/**
	 * Reads the peer id and both head URLs from the launching intent; a missing extra leaves the
	 * field null.
	 */
	public void initData() {

		targetId = getIntent().getStringExtra("key_targetId");
		targetHeadUrl = getIntent().getStringExtra("key_head_url");
		ownHeadUrl = getIntent().getStringExtra("key_user_head");

		currentUserId = ImManager.getUserId();

		latestMessages = new ArrayList<Message>();
		historyMessages = new ArrayList<Message>();

		// Loads page one of history; its handler code 105 scrolls to the end once rows exist.
		loadHistory();
	}

	/**
	 * Binds the list and input views; pulling the list's header loads the next older page.
	 */
	public void initList() {

		recordHintView = (TextView) findViewById(ViewIdResources.text_record);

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
		// Touching the list hides the extra grid and keyboard; returning false lets the list still
		// scroll and click.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					moreGrid.setVisibility(View.GONE);
					KeyboardUtil.hideKeyboard(ConversationActivity.this);
				}
				return false;
			}
		});

		// A tap on an already focused field scrolls to the end; the first tap is covered by the
		// focus listener.
		inputEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputEdit.hasFocus())
					handler.sendEmptyMessageDelayed(108, 500);
			}
		});

	}

	/**
	 * Wires send, voice and extra-action controls, then adds the photo and camera items to the
	 * grid.
	 */
	public void initButtons() {

		sendButton = (Button) findViewById(ViewIdResources.btn_send);
		final CheckBox moreCheck = (CheckBox) findViewById(ViewIdResources.check_more);
		final CheckBox voiceCheck = (CheckBox) findViewById(ViewIdResources.check_voice);
		talkButton = (Button) findViewById(ViewIdResources.btn_talk);

		moreAdapter = new MoreAdapter();
		moreGrid = (GridView) findViewById(ViewIdResources.gride_more);
		moreGrid.setAdapter(moreAdapter);

		// 发送文本消息
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Text is trimmed before sending, so whitespace-only input is refused with a
				// toast.
				String content = inputEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showToast(getApplicationContext(), "消息内容不能为空");
					return;
				}

				TextMessage tMessage = TextMessage.obtain(content);
				sendMessage(tMessage);

				// Clearing the field also clears draftText through the text watcher.
				inputEdit.setText("");
			}
		});

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button shows only while the field has text; draftText mirrors the field
				// on every change.
				if (s.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.GONE);
				}
				draftText = inputEdit.getText().toString();

			}
		});

		// Gaining focus closes the grid and restores the draft with the cursor at its end; losing
		// focus hides the send button.
		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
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

		// Pressing starts recording, releasing sends or discards it, and dragging more than 200
		// pixels up marks it as cancelled; returning false leaves the button's own touch handling
		// active.
		talkButton.setOnTouchListener(new OnTouchListener() {

			float touchStartY = 0;
			boolean isCancelled;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					recordStartTime = System.currentTimeMillis();
					touchStartY = event.getY();

					recordHintView.setText("上滑取消发送");
					isCancelled = false;

					startRecording();

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The duration is recomputed at release so finishRecording sees the full hold
					// time; e.g. a 0.8 s press gives 0 and is refused as too short.
					recordSeconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);

					// finishRecording already stops on success; the following stopRecording then
					// returns at once because the recorder is null, and it still stops a recording
					// that finishRecording refused.
					if (!isCancelled) {
						finishRecording();
						stopRecording();
					} else {
						stopRecording();
					}

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// Y grows downward, so a value below -200 means the finger moved more than 200
					// pixels above where it pressed; moving back down clears the cancel.
					if (event.getY() - touchStartY < -200) {
						isCancelled = true;
						recordHintView.setText("松开取消发送");
					} else {
						isCancelled = false;
						recordHintView.setText("上滑取消发送");
					}

				}

				return false;
			}
		});

		// Switches between text input and the talk button, saving the typed text as draftText when
		// leaving text mode and restoring it when coming back.
		voiceCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				moreGrid.setVisibility(View.GONE);
				moreCheck.setChecked(false);

				if (inputEdit.getVisibility() == View.VISIBLE) {
					String draft = inputEdit.getText().toString();
					inputEdit.setText("");
					draftText = draft;
					voiceCheck.setChecked(true);
					hideTextInput();
				} else {
					inputEdit.setText(draftText);
					voiceCheck.setChecked(false);
					showTextInput();
					KeyboardUtil
							.showKeyboard(ConversationActivity.this, inputEdit);
				}
			}
		});

		// Opening the grid always returns to text mode and unchecks voice; closing it restores the
		// draft and shows the keyboard.
		moreCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextInput();
				voiceCheck.setChecked(false);

				if (moreGrid.getVisibility() == View.GONE) {
					moreCheck.setChecked(true);

					// With the field focused the grid appears through code 202 after 300 ms, while
					// the keyboard is being hidden; otherwise it appears at once.
					if (inputEdit.hasFocus())
						handler.sendEmptyMessageDelayed(202, 300);
					else
						moreGrid.setVisibility(View.VISIBLE);

					inputEdit.clearFocus();
					KeyboardUtil.hideKeyboard(ConversationActivity.this);
					handler.sendEmptyMessageDelayed(108, 500);
				} else {
					moreGrid.setVisibility(View.GONE);
					moreCheck.setChecked(false);

					if (draftText != null) {
						inputEdit.setText(draftText);
						inputEdit.setSelection(draftText.length());
					}

					KeyboardUtil
							.showKeyboard(ConversationActivity.this, inputEdit);
				}
			}
		});

		// Request code 101 brings the picked image back to onActivityResult.
		addMoreItem("相册", DrawableResources.btn_photo, new OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayOptions
						.pickImage(ConversationActivity.this, 101);
			}
		});

		// The uri returned by takePhoto is kept in imageUri for the camera result, which may carry
		// no data.
		addMoreItem("照相", DrawableResources.btn_camera, new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageUri = DisplayOptions.takePhoto(ConversationActivity.this,
						102);
			}
		});
	}

	/**
	 * Creates a new temporary AMR file in the audio directory and sets up an 8000 Hz AMR
	 * narrow-band recorder writing to it; errors are only logged, leaving mediaRecorder possibly
	 * unprepared.
	 */
	public void prepareRecorder() {

		try {

			voiceFile = File.createTempFile("voice", ".amr",
					AudioDirUtil.getDirectory());
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
			mediaRecorder.setAudioSamplingRate(8000);

			mediaRecorder.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing unless recording; durations under 1 s or over 65 s are refused with a toast,
	 * and 61 to 65 s are clamped to 60, e.g. 63 is sent as 60.
	 */
	public void finishRecording() {
		if (!recording)
			return;

		if (recordSeconds < 1) {
			ToastUtils.showToast(getApplicationContext(), "您的录音时间过短");
			return;
		} else if (recordSeconds > 65) {
			ToastUtils.showToast(getApplicationContext(), "您的录音时间过长");
			return;
		} else if (recordSeconds > 60) {
			recordSeconds = 60;
		}

		// The file and duration are copied before stopRecording, because the upload runs later on
		// the executor.
		final File file = voiceFile;
		final int seconds = recordSeconds;
		// The recorder must be stopped so the file is complete before it is read.
		stopRecording();

		executor.execute(new Runnable() {
			@Override
			public void run() {
				Uri voiceUri = null;

				try {
					// The recorded bytes are passed with a cache-directory uri to
					// FileUploader.upload, whose returned uri goes into the message; only an
					// exception before Uri.parse leaves voiceUri null and skips sending.
					String cacheDir = AppCacheDirectory.getInstance().getCacheDirectory(
							getApplicationContext());
					String fileName = "voice";

					FileUploader.ensureDirectory(fileName, cacheDir);
					voiceUri = Uri.parse(cacheDir + "/" + fileName);
					byte[] bytes = FileUploader.readBytes(new FileInputStream(
							file));
					voiceUri = FileUploader.upload(voiceUri, bytes);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (voiceUri == null)
					return;

				VoiceMessage vMessage = VoiceMessage.obtain(voiceUri,
						seconds);
				sendMessage(vMessage);
			}
		});

	}

	protected File voiceFile;
	protected MediaRecorder mediaRecorder;
	protected MediaPlayer mediaPlayer;

	/**
	 * Exceptions from start are logged and leave recording false, so the timer and later
	 * finishRecording calls do nothing.
	 */
	private void startRecording() {
		try {

			if (mediaRecorder == null)
				prepareRecorder();

			mediaRecorder.start();
			recordHintView.setVisibility(View.VISIBLE);
			recording = true;
			recordTimer.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops, resets and releases the recorder, nulls it so the next press prepares a new one,
	 * stops the volume timer and hides the hint.
	 */
	private void stopRecording() {

		// A second call after release returns here, so callers may stop more than once.
		if (voiceFile == null || mediaRecorder == null) {
			return;
		}

		// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such as
		// after a very short press; it is caught so reset and release still run.
		try {
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setOnInfoListener(null);
			mediaRecorder.stop();
		} catch (final RuntimeException e) {
			e.printStackTrace();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e2) {
			}
		}

		mediaRecorder.reset();
		mediaRecorder.release();
		mediaRecorder = null;
		recordTimer.cancel();
		recordHintView.setVisibility(View.GONE);

		recording = false;
	}

	/**
	 * Unregistering can throw if the receiver was never registered, so the error is only logged.
	 */
	@Override
	protected void onDestroy() {

		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Leaving the screen stops any voice playback and resets the adapter's animation state so no
	 * row stays marked as playing.
	 */
	@Override
	protected void onPause() {

		if (isFinishing())
			KeyboardUtil.hideKeyboard(this);

		try {

			// A player that exists but is not playing is left as it is.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer.setOnCompletionListener(null);
					mediaPlayer.setOnErrorListener(null);
					mediaPlayer = null;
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
	 * Head resources are used as placeholders and fallbacks for the row heads; zero or less
	 * selects the default head.
	 */
	public void setLeftHeadRes(int resId) {
		leftHeadRes = resId;
	}

	public int getLeftHeadRes() {
		return leftHeadRes;
	}
	
	public int getRightHeadRes() {
		return rightHeadRes;
	}

	public void setRightHeadRes(int id) {
		rightHeadRes = id;
	}

	public void setRightBubbleRes(int resId) {
		rightBubbleRes = resId;
	}

	/**
	 * Replaces the content of frame_top with the given layout and makes the frame visible.
	 */
	public void setTopView(int layoutId) {
		FrameLayout topFrame = (FrameLayout) findViewById(ViewIdResources.frame_top);
		topFrame.setVisibility(View.VISIBLE);
		topFrame.removeAllViews();
		topFrame.addView(getLayoutInflater().inflate(layoutId, null));
	}

	public void showTopView(int layoutId) {
		setTopView(layoutId);
	}

	/**
	 * Queues a load of ten older messages on the executor; the result is staged in historyMessages
	 * and applied by handler code 105 after 300 ms, which is also sent after an error so the
	 * refresh state ends.
	 */
	public void loadHistory() {

		if (historyMessages == null)
			historyMessages = new ArrayList<Message>();
		else
			historyMessages.clear();

		executor.execute(new Runnable() {
			@Override
			public void run() {

				try {
					// Page one passes -1 to get the newest messages; later pages pass the id of
					// the oldest shown message to get the ones before it.
					int lastId = -1;
					if (historyPage > 1)
						lastId = messageAdapter.dataList.get(0).getMessageId();

					List<Message> messages = ImManager
							.getClient()
							.getHistoryMessages(
									ConversationType.PRIVATE,
									targetId, lastId, 10);
					if (messages != null) {
						// Inserting each message at index 0 reverses the order the client
						// returned.
						for (Message message : messages) {
							historyMessages.add(0, message);
						}
					}

					handler.sendEmptyMessageDelayed(105, 300);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessageDelayed(105, 300);
				}
			}
		});
	}

	/**
	 * Runs on the executor from reloadOnBroadcast; fetches only the single newest stored message,
	 * so several messages arriving before one fetch add only the last.
	 */
	public void loadLatestMessage() {
		try {
			List<Message> messages = ImManager
					.getClient()
					.getLatestMessages(ConversationType.PRIVATE,
							targetId, 1);
			if (messages == null || messages.size() <= 0)
				return;
			final Message latestMessage = messages.get(0);
			// The list change is posted to the handler's thread; handleMessage is called directly,
			// so code 104 runs inside this runnable instead of being queued.
			handler.post(new Runnable() {
				@Override
				public void run() {
					latestMessages.add(latestMessage);
					handler.handleMessage(handler.obtainMessage(104));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stages the newest stored message for code 106 and returns it; returns null only when there
	 * is no client.
	 */
	public Message refreshLastMessage() {

		if (ImManager.getClient() == null)
			return null;

		// Clears staged history first, so an unapplied history page is dropped.
		historyMessages.clear();

		List<Message> messages = ImManager.getClient().getLatestMessages(
				ConversationType.PRIVATE, targetId, 1);

		Message message = messages.get(0);
		historyMessages.add(message);
		handler.sendEmptyMessage(106);
		return message;

	}

	/**
	 * Sends the content to targetId; the callback adds the message to the list and keeps its
	 * status up to date, then broadcasts a summary after success.
	 */
	public void sendMessage(MessageContent mContent) {
		ImManager.sendMessage(mContent, targetId, new SendMessageCallback() {
			// messageId holds the id found at the first progress callback; zero means the message
			// was never added through progress.
			int messageId = 0;
			boolean isFirstProgress = true;

			@Override
			public void onSuccess(int messageId) {

				Message message = null;
				// A message added during progress is found again by id, searching from the end
				// where new rows are, and marked SENT; otherwise the newest stored message is
				// fetched and appended now.
				if (this.messageId != 0) {
					int len = messageAdapter.dataList.size();
					for (int i = len - 1; i >= 0; i--) {
						Message item = messageAdapter.dataList.get(i);
						if (item.getMessageId() == this.messageId) {
							item.setSentStatus(SentStatus.SENT);
							handler.sendEmptyMessage(107);
							message = item;
							break;
						}
					}
					this.messageId = 0;
				} else {
					message = refreshLastMessage();
				}

				if (message == null)
					return;

				// The broadcast carries a type code, a short content text, the send time and both
				// user ids; for images and voice the content is a fixed bracketed label.
				try {
					Intent intent = new Intent(MessageTypes.sendMessage);

					if (message.getContent() instanceof TextMessage) {
						TextMessage textMessage = (TextMessage) message
								.getContent();
						// Type 203 is used when the text is set and 204 when only push content is
						// set; msg_content is the text even when it is null.
						if (textMessage.getContent() != null) {
							intent.putExtra(
									"msg_type",
									203);
						} else if (textMessage.getPushContent() != null) {
							intent.putExtra(
									"msg_type",
									204);
						}
						intent.putExtra("msg_content",
								textMessage.getContent());
					} else if (message.getContent() instanceof ImageMessage) {
						intent.putExtra("msg_content", "[图片]");
						intent.putExtra(
								"msg_type",
								201);
					} else if (message.getContent() instanceof VoiceMessage) {
						intent.putExtra("msg_content", "[语音]");
						intent.putExtra(
								"msg_type",
								202);
					}

					intent.putExtra("msg_send_time", message.getSentTime());
					intent.putExtra("sender_id", message.getSenderUserId());
					intent.putExtra("reciver_id", message.getTargetId());

					sendBroadcast(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Only the first progress callback acts: it appends the newest stored message and
			// remembers its id for success or error.
			@Override
			public void onProgress(int messageId, int progress) {
				if (isFirstProgress) {
					isFirstProgress = false;
					Message message = refreshLastMessage();
					if (message != null)
						this.messageId = message.getMessageId();
				}
			}

			// A message added during progress is marked FAILED so its row offers a retry tap;
			// otherwise the newest stored message is appended as it is.
			@Override
			public void onError(int messageId, ErrorCode errorCode) {
				if (this.messageId != 0) {
					int len = messageAdapter.dataList.size();
					for (int i = len - 1; i >= 0; i--) {
						Message msg = messageAdapter.dataList.get(i);
						if (msg.getMessageId() == this.messageId) {
							msg.setSentStatus(SentStatus.FAILED);
							handler.sendEmptyMessage(107);
							break;
						}
					}
					this.messageId = 0;
				} else {
					refreshLastMessage();
				}
			}
		});

	}

	/**
	 * Hides the text field and its keyboard and shows the talk button; does nothing if the field
	 * is already hidden.
	 */
	public void hideTextInput() {

		if (inputEdit.getVisibility() == View.VISIBLE) {
			inputEdit.clearFocus();
			inputEdit.setVisibility(View.GONE);
			talkButton.setVisibility(View.VISIBLE);
			KeyboardUtil.hideKeyboard(this);
		}

	}

	/**
	 * Reverses hideTextInput without showing the keyboard; callers show it when needed.
	 */
	public void showTextInput() {

		if (inputEdit.getVisibility() == View.GONE) {
			inputEdit.setVisibility(View.VISIBLE);
			talkButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Moves the fetch off the receiver's thread onto the executor; the context and intent are not
	 * used.
	 */
	public void reloadOnBroadcast(final Context context, Intent intent) {

		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					loadLatestMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Items appear in the grid in the order added; initButtons adds the photo and camera items
	 * first, so subclasses calling this afterwards append after them.
	 */
	public void addMoreItem(String text, int resId, OnClickListener listener) {

		ChatMore chatMore = new ChatMore();
		chatMore.setText(text);
		chatMore.setImagId(resId);
		chatMore.setOnClickListener(listener);
		moreAdapter.dataList.add(chatMore);
		moreAdapter.notifyDataSetChanged();

	}

}
