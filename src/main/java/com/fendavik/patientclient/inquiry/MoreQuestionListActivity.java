/*
 * Shows one question as a list header above a paged list of its replies, and lets the user post a
 * new reply. onCreate binds the reply box, then initData reads the question from intent extras,
 * builds the header, fetches the first page and wires pull-to-refresh and get-more to loadPage.
 * requestReplies and the handler share canLoad: a request clears it and message 83 sets it again,
 * so only one list request runs at a time. sendReply posts the text, and message 668 appends the
 * confirmed reply to the shared replies list that ReplyAdapter draws.
 */
package com.fendavik.patientclient.inquiry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DateUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.entity.Reply;
import com.fendavik.patientclient.view.MContainsEmojiEditText;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreQuestionListActivity extends BaseActivity{
	private PullListView replyListView;
	private View replyView;
	private MContainsEmojiEditText replyEditText;
	private Button sendButton;
	/**
	 * Set while a reply is being posted so repeated taps do not send it twice. It is cleared
	 * when message 668 is handled, when the server rejects the reply, or when sendReply rejects
	 * empty content.
	 */
	private boolean sending;
	private ReplyAdapter adapter;
	private List<Reply> replies=new ArrayList<Reply>();
	/**
	 * Cleared by requestReplies and set again only by message 83, which every response and error
	 * path of that request sends.
	 */
	private boolean canLoad=true;
	/**
	 * Set by pull-to-refresh so the next non-empty page replaces replies instead of appending to
	 * them, and so loadPage starts from AppConstants.pageIndex; cleared once such a page is added.
	 */
	private boolean refreshing=false;
	private TextView questionReplyView,replyCountView,questionContentView,questionDateView;
	private int questionUid=0;
	private String content,createTime;
	private int replyCounts;
	private int page=1;
	/**
	 * Total replies on the server, taken from the last page response; get-more compares it with
	 * replies.size().
	 */
	private int recordCount;
	/**
	 * Needs replyListView from initView, so it must run after it. The reply count in the header
	 * comes from the caller's "replyCounts" extra until a reply is posted.
	 */
	public void initData(){
		questionUid=this.getIntent().getIntExtra("qid",0);
		content=getIntent().getStringExtra("content");
		createTime=getIntent().getStringExtra("creatTime");
		replyCounts=getIntent().getIntExtra("replyCounts",0);
		LayoutInflater inflater =this.getLayoutInflater();
		View headerView=inflater.inflate(R.layout.quest_list_item, null);
		questionContentView=(TextView)headerView.findViewById(R.id.showQuestionContent);
		questionDateView=(TextView)headerView.findViewById(R.id.showQuestionDate);
		replyCountView=(TextView)headerView.findViewById(R.id.showQuestionReplyCounts);
		questionReplyView=(TextView) headerView.findViewById(R.id.showQuestionReply);
		
		questionContentView.setText(content);
		if(!TextUtils.isEmpty(createTime)){
			questionDateView.setText(DateUtils.formatDateTime(createTime));
		}
		replyCountView.setText(replyCounts+"条回复");
		questionReplyView.setVisibility(View.GONE);
		replyListView.addHeaderView(headerView);
		adapter=new ReplyAdapter();
		replyListView.setAdapter(adapter);
		// With no replies expected no request is made, and the load state is set to the same value
		// a successful load uses.
		if(replyCounts>0){
			loadPage(page);
		}else{
			DialogHelper2.setLoadState(AppConstants.loadViewDetail, 
					MoreQuestionListActivity.this, 1, null, null);
		}
		replyListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(replyCounts>0){
					refreshing=true;
					loadPage(page);
				}else{
					// Nothing to fetch, but message 83 still ends the refresh animation and sets
					// canLoad again.
					handler.sendEmptyMessage(83);
				}
			}
		});
		replyListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				// For example, with 20 replies held and recordCount 35 another page is fetched;
				// with 35 held the footer is hidden.
				if(replies.size()<recordCount){
					replyListView.restoreFooter();
					loadPage(page);
				}else{
					replyListView.hideFooter();
				}
			}
		});
	}
	public void initView(){
		replyListView=(PullListView)findViewById(R.id.showMoreReplyList);
		replyView=findViewById(R.id.showReplyView);
		replyEditText=(MContainsEmojiEditText)replyView.findViewById(R.id.reply_content_message);
		sendButton=(Button)replyView.findViewById(R.id.reply_send_message);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=replyEditText.getText().toString().trim();
				if(!TextUtils.isEmpty(content)){
					KeyboardUtil.hideKeyboard(MoreQuestionListActivity.this);
					if(!sending){
						sending=true;
						sendReply(content);
					}
				}else{
					ToastUtils.showToast(MoreQuestionListActivity.this, "请输入您的回复");
				}
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_list_more);
		initView();
		initData();
	}
	public void loadPage(int page){
		// The page argument is sent as the setAllRead field. A refresh starts at the first row,
		// get-more at the number of rows already held.
		requestReplies(refreshing ? AppConstants.pageIndex : replies.size(), AppConstants.pageSize, page);
	}
	public void requestReplies(int page,int pageSize,int setAllRead){
		// Drops calls made while a request is in flight, such as a get-more during a refresh.
		if(!canLoad){
			return;
		}
		canLoad=false;
		JSONObject json=new JSONObject();
		try {
			json.put("questionUid",questionUid);
			json.put("startNo",page);
			json.put("rowCount",pageSize);
			json.put("setAllRead",setAllRead);
			json.put("dstPatientUID","0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestSender.request(this, json, "patient/question/reply/list", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				int resultCode=response.optInt("code");
				if(resultCode==200){
					try {
						recordCount=response.getJSONObject("page").optInt("recordCount");
					int restCount =response.getJSONObject("page").optInt("restCount");
						if(recordCount>0){
							List<Reply> list=EntityParser.parseReplyList(response);
							if(list!=null&&list.size()>0){
								if(refreshing){
									replies.clear();
								}
								// restCount is the server's count of rows still unfetched; a
								// positive value keeps the footer so get-more can be triggered.
								if(restCount>0){
									replyListView.restoreFooter();
								}else{
									replyListView.hideFooter();
								}
								replies.addAll(list);
								adapter.notifyDataSetChanged();
								refreshing=false;
								handler.sendEmptyMessage(83);
								DialogHelper2.setLoadState(AppConstants.loadViewDetail, 
										MoreQuestionListActivity.this, 1, null, null);
								}else{
									handler.sendEmptyMessage(83);
								}
							}else{
								 // A zero recordCount shows the noneMessage_propt6 text through
								 // load state 2 and leaves replies as they were.
								 DialogHelper2.setLoadState(AppConstants.loadViewDetail, 
										 MoreQuestionListActivity.this, 2,
										 MoreQuestionListActivity.this.getResources().getString(R.string.noneMessage_propt6), 
										 null); 
								 	handler.sendEmptyMessage(83);
								}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(83);
					}
				}else{
					handler.sendEmptyMessage(83);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(83);
			}
		});
	}
	/**
	 * Runs on the thread that created the activity, so the network callbacks hand their list and
	 * view changes to it through messages 83 and 668.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 83:
				canLoad=true;
				replyListView.finishRefresh();
				replyListView.getMoreComplete();
				break;
			case 668:
				// The reply was built from the server's createTime in sendReply and travels in the
				// bundle under "reply".
				Reply reply=(Reply)msg.getData().getSerializable("reply");
				replies.add(replies.size(), reply);
				// The count is rebuilt from the replies held, so 5 loaded plus one posted shows
				// "6条回复" rather than the caller's original count.
				replyCountView.setText(replies.size()+"条回复");
				adapter.notifyDataSetChanged();
				sending=false;
				// Lets the activity that started this screen see that a reply was posted.
				setResult(RESULT_OK);
				break;
			default:
				break;
			}
		}
	};
	public void sendReply(final String content){
		// Repeats the empty check from the send button, and also clears sending so a later tap is
		// not blocked.
		if(content.trim().length()==0){
			ToastUtils.showToast(getApplicationContext(), "发送内容不能为空");
			sending=false;
		    return ;
		}
		JSONObject json=new JSONObject();
		try {
			json.put("dstPatientUID","0");
			json.put("questionUid",questionUid);
			json.put("content",content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each outcome of the request below, reply or network error, calls hideLoading.
		DialogHelper.showLoading(MoreQuestionListActivity.this, "正在发送，请稍后！");
		ApiClient.postWithModeDefault(this,json, "patient/question/reply", 1,
		  new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					int resultCode=response.optInt("code");
					String errMsg=response.optString("msg");
					if(resultCode==200){
						try {
							replyEditText.setText("");
							String base64String= response.getString("data");
							// The "data" field holds AES-encrypted JSON; after decryption only its
							// createTime is used, with the other reply fields filled locally.
							String jsonString=AesUtil.decrypt(base64String);
							JSONObject json=new JSONObject(jsonString);
							String createTime=json.optString("createTime");
							// The replier prefix "本人:" selects the patient text color in
							// ReplyAdapter.getView.
							Reply reply=new Reply(0, content, createTime,"本人:",1);
							Message message =new Message();
							Bundle data=new Bundle();
							data.putSerializable("reply", reply);
							message.setData(data);
							message.arg1=questionUid;
							message.what=668;
							handler.sendMessage(message);
							ToastUtils.showToast(getApplicationContext(), "回复成功");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtils.showToast(getApplicationContext(), errMsg);
						sending=false;
					}
					DialogHelper.hideLoading();
				}
		}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogHelper.hideLoading();
					// A network failure also clears sending so the send button works again.
					sending=false;
				}
		});
	}
	/**
	 * Draws the shared replies list; row 0 of the list view is the header, which the list view
	 * adds itself.
	 */
	class ReplyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return replies==null?0:replies.size();
		}
		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its two TextViews
			// in a ViewHolder tag.
			if(convertView==null){
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_reply_item, null);
				holder=new ViewHolder();
				holder.contentView=(TextView)convertView.findViewById(R.id.show_reply_content_doctor);
				holder.dateView=(TextView)convertView.findViewById(R.id.show_reply_date_doctor);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			Reply reply=replies.get(position);
			// Only the "医生:" and "本人:" prefixes change the text color; any other replier keeps
			// whatever color the row view already had.
			if(reply.getReplier().equals("医生:")){
				holder.contentView.setTextColor(getResources().getColor(R.color.dark_text));
			}else if(reply.getReplier().equals("本人:")){
				holder.contentView.setTextColor(getResources().getColor(R.color.reply_question_patient));
			}
			// The row text is the replier prefix followed by the content, for example "本人:" plus
			// the reply text.
			holder.contentView.setText(replies.get(position).getReplier()+replies.get(position).getContent());
			// The date is set only for a non-empty createTime, otherwise the row keeps its
			// previous date text.
			if(reply.getCreateTime()!=null&&reply.getCreateTime().length()>0){
				holder.dateView.setText(DateUtils.formatDateTime(reply.getCreateTime()));
			}
			return convertView;
		}
		class ViewHolder {
			TextView contentView,dateView;
		}
	}
}
