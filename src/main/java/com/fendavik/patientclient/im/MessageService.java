package com.fendavik.patientclient.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.fendavik.patientclient.account2.AccountManager;
import com.fendavik.patientclient.account2.BubblePreferences;
import com.fendavik.patientclient.reciver.NotifyReceiver;
import com.fendavik.support.manager.ImManager;
import com.fendavik.support.manager.NotificationHelper;
import com.fendavik.support.constant.MessageTypes;

import io.rong.imlib.RongIMClient;

/**
 * Started as sticky, so the system may restart it after killing it. isChatOpen is static and
 * shared, so whoever shows the chat screen sets it for every instance.
 */
public class MessageService extends Service {
	public static boolean isChatOpen = false;
	private MessageReciver receiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on every start, so the null check keeps one receiver registered per
		// service instance.
		if(receiver == null){
			receiver = new MessageReciver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(MessageTypes.receiveMessage);
			registerReceiver(receiver, filter);
		}
		return START_STICKY;
	}
	public class MessageReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing sender_id makes contains() throw, and this catch then drops the broadcast
			// without notifying.
			try{
				final String senderId = intent.getStringExtra("sender_id");
				String data = intent.getStringExtra("msg_extra");
				final String msg = intent.getStringExtra("msg_content");
				// Sender ids are matched by substring in this order, so an id holding both
				// "doctor_" and a system marker counts as a doctor message.
				if(senderId.contains("doctor_")){
					int chatUnreadCount = AccountManager.getInstance().getChatUnreadCount(getApplicationContext());
					// 保存聊天回复计数
					chatUnreadCount++;
					// With the chat open, the incremented count is not saved and the answer bubble
					// is turned off.
					if(!isChatOpen){
						AccountManager.getInstance().saveUnreadCount(context,
								chatUnreadCount, 0);
						BubblePreferences.saveBubbleAnswer(getApplicationContext(), true);
					}else{
						BubblePreferences.saveBubbleAnswer(getApplicationContext(), false);
					}
					
					final Intent notifyIntent = new Intent(getApplicationContext(), NotifyReceiver.class);
					notifyIntent.setAction("com.fendavik.patientclient.notify");
					//拿到用户信息
					ImManager.getClient().getUserInfo(senderId, new RongIMClient.GetUserInfoCallback(){
						@Override
						public void onSuccess(RongIMClient.UserInfo userInfo) {
							String senderId1 = senderId;
							// The notification id is the digits after the last '_', e.g.
							// "doctor_42" gives 42. The try in onReceive does not cover this
							// callback.
							String substring = senderId1.substring(senderId1.lastIndexOf("_") + 1);
							NotificationHelper.getInstance().notifyWithTarget(notifyIntent, userInfo.getName(), msg, Integer.parseInt(substring), 101);
						}
						@Override
						public void onError(ErrorCode errorCode) {
							// If the user lookup fails, a generic title is shown under id 1.
							NotificationHelper.getInstance().notifyWithTarget(notifyIntent, "肿瘤好医生", "收到一条新消息", 1, 101);
						}
						
					});
				}else if(senderId.contains("system_888")){
					int unreadMessageCount = AccountManager.getInstance().getMessageUnreadCount(getApplicationContext());
					unreadMessageCount++;
					//系统消息计数
					AccountManager.getInstance().saveUnreadCount(context,
							unreadMessageCount, 1);
					Intent notifyIntent = new Intent(getApplicationContext(), NotifyReceiver.class);
					notifyIntent.setAction("com.fendavik.patientclient.notify");
					// Counters still go up when msg is empty; only the notification is skipped. A
					// health or nutrition push raises both the general count and its own count.
					if("KAZS_HEALTH".equals(data)){
						int unreadKfjhCount = AccountManager.getInstance().getKfjhUnreadCount(getApplicationContext());
						unreadKfjhCount++;
						AccountManager.getInstance().saveUnreadCount(context,
								unreadKfjhCount, 11);
						notifyIntent.putExtra("key_skip", "kfjh");
					}else if("KAZS_NUTRITION".equals(data)){
						//营养方案
						int unreadYyfaCount = AccountManager.getInstance().getYyfaUnreadCount(getApplicationContext());
						unreadYyfaCount++;
						//营养方案计数
						AccountManager.getInstance().saveUnreadCount(context,
								unreadYyfaCount, 12);
						notifyIntent.putExtra("key_skip", "yyfa");
					}else if("SYSTEM_RTIS_STATION".equals(data)){
						notifyIntent.putExtra("key_skip", "rtis");
					}else{
						if(!TextUtils.isEmpty(data)){
							notifyIntent.putExtra("data", data);
						}
						notifyIntent.putExtra("PAGE_FLAG", "page_message");
					}
					if(!TextUtils.isEmpty(msg)){
						NotificationHelper.getInstance().notifyWithTarget(notifyIntent, "温馨提示", msg, 1, 101);
					}
				}else if(senderId.contains("system_kazs")){
					//抗癌助手信息
					int msgCount = AccountManager.getInstance().getZxUnreadCount(getApplicationContext());
					msgCount++;
					AccountManager.getInstance().saveUnreadCount(context,
							msgCount, 2);
					Context context1 = getApplicationContext();
					Intent notifyIntent = new Intent(context1, NotifyReceiver.class);
					notifyIntent.putExtra("key_skip", "zx");
					NotificationHelper.getInstance().notifyWithTarget(notifyIntent, "温馨提示", "抗癌助手回复了您的咨询", 1, 101);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

}
