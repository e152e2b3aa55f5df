/*
 * Shows a paged, searchable list of FAQ entries fetched from the "patient/faq" endpoint, and opens
 * a tapped entry's link in HtmlActivity. onCreate calls initView before initData, so the views
 * exist before listeners and the adapter are attached. The first load, pull-to-refresh, search,
 * clear and get-more all go through loadQuestions. loadQuestions posts paging values and an
 * optional keyword, decrypts the returned data and appends FaqQuestion objects to the questions
 * list that FaqAdapter renders. The refreshing flag decides whether the next good response
 * replaces or extends that list, and the loading flag drops overlapping requests.
 */
package com.fendavik.patientclient.inquiry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.entity.FaqQuestion;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.codec.AesUtil;
import com.fendavik.support.toast.JsonUtils;
import com.fendavik.support.toast.KeyboardUtil;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 患者常见问题列表
 */
public class FaqActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullListView questionList;
	private FaqAdapter faqAdapter;
	/**
	 * Backing list for FaqAdapter; its size is also the offset for the next page.
	 */
	private List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
	private boolean loading = false;
	/**
	 * Record count from the last successful response; get-more compares the list size against it.
	 */
	private int totalCount;
	/**
	 * Set before a reload. It is cleared only when a response with records replaces the list, so
	 * after an empty or failed reply it stays set and the next good response still clears the
	 * list.
	 */
	private boolean refreshing = false;
	private EditText searchInput;
	private Button clearButton;
	private Button searchButton;
	/**
	 * Holds the raw text from the text watcher or the trimmed text from the search button. Any
	 * non-empty value is sent with every request, including get-more pages.
	 */
	private String keyword;
	/**
	 * Copy of the last unfiltered list, refreshed only by loads made without a keyword.
	 */
	private List<FaqQuestion> allQuestions = new ArrayList<FaqQuestion>();
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
			super.handleMessage(msg);
		}
	};

	public void initData() {
		bindListeners();
		faqAdapter = new FaqAdapter();
		questionList.setAdapter(faqAdapter);
		// Dismissed by either the success or the error listener in loadQuestions.
		DialogHelper2.showLoading(this);
		reload();
		questionList.setOnRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				reload();
			}
		});
		questionList.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				// Pages by offset, for example 20 loaded of 35 total requests loadQuestions(20,
				// pageSize); once 35 are loaded, the footer is hidden instead.
				int qCount = questions.size();
				if (qCount < totalCount) {
					questionList.restoreFooter();
					loadQuestions(qCount, AppConstants.pageSize);
				} else {
					questionList.hideFooter();
				}
			}
		});
	}

	public void initView() {
		questionList = (PullListView) findViewById(R.id.list);
		searchInput = (EditText) findViewById(R.id.et_top_search);
		searchButton = (Button) findViewById(R.id.btn_search);
		clearButton = (Button) findViewById(R.id.btn_clear_content);
		questionList.setOnItemClickListener(this);
	}

	class FaqAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.activity_faq_item, null);
				holder.questionText = (TextView) convertView.findViewById(R.id.showFaqQuestionName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbers rows from 1 with a "、" separator, for example index 0 with title "A" shows
			// "1、A".
			holder.questionText.setText((position + 1) + "、" + questions.get(position).getTitle());
			// Rows are recycled, so both branches must set the colour, otherwise a reused view
			// keeps the highlight.
			if (selectedIndex == position) {
				holder.questionText.setBackgroundColor(Color.parseColor("#edfaf1"));
			} else {
				holder.questionText.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView questionText;
		}
	}

	/**
	 * Index into questions of the last tapped row; -1 highlights nothing.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		setTopTitle("常见问题");
		initView();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are shifted by one relative to questions, so position 0 is ignored and
		// position n maps to index n-1.
		if (position < 1) {
			return;
		}
		selectedIndex = position - 1;
		faqAdapter.notifyDataSetChanged();
		Intent intent = new Intent(this, HtmlActivity.class);
		intent.putExtra("url", questions.get(selectedIndex).getLinkUrl());
		intent.putExtra("title", "常见问题");
		startActivity(intent);
	}

	/**
	 * 事件监听器绑定
	 */
	private void bindListeners() {
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = searchInput.getText().toString().trim();
				// Only a non-empty trimmed keyword triggers a replacing reload; otherwise a toast
				// asks for input.
				if (keyword != null && keyword.length() > 0) {
					refreshing = true;
					reload();
					searchButton.setVisibility(View.GONE);
					KeyboardUtil.hideKeyboard(FaqActivity.this);
				} else {
					ToastUtils.showToast(context, "请输入您关注的内容");
				}
			}
		});
		searchInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button is shown on tap only when the window's soft input mode is
				// SOFT_INPUT_STATE_UNCHANGED.
				if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
					searchButton.setVisibility(View.VISIBLE);
				}
			}
		});
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchButton.setVisibility(View.VISIBLE);
				} else {
					searchButton.setVisibility(View.GONE);
				}
			}
		});

		// 清空edittext
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText(null) fires the text watcher, which sets keyword to an empty string
				// before reload, so the request is sent without a keyword.
				searchInput.setText(null);
				questions.clear();
				questions.addAll(allQuestions);
				// 修改list
				refreshing = true;
				reload();
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing updates keyword but does not reload; the new text is used by the next
				// request.
				keyword = s.toString();
				if (s.toString() != null && s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
					searchButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void reload() {
		// Always restarts at AppConstants.pageIndex; with refreshing set, the response replaces
		// the list.
		loadQuestions(AppConstants.pageIndex, AppConstants.pageSize);
	}

	public void loadQuestions(int startNo, int rowCount) {
		// A load already in flight drops this call. The flag is cleared when the request answers
		// or fails.
		if (loading) {
			return;
		}
		loading = true;
		JSONObject jsData = new JSONObject();
		try {
			jsData.put("dstPatientUID", "0");
			jsData.put("startNo", startNo);
			jsData.put("rowCount", rowCount);
			// The keyword field is omitted when empty, which requests the unfiltered list.
			if (keyword != null && keyword.length() > 0) {
				jsData.put("keyword", keyword);
			}
		} catch (Exception e) {
		}
		// Both listeners clear loading and end the refresh and get-more states, so the list can
		// request again.
		RequestSender.request(this, jsData, "patient/faq", Request.Method.POST, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogHelper2.dismissLoading();
				loading = false;
				try {
					final HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
					if (httpResponse.getCode() == 200) {
						totalCount = httpResponse.getPage().getRecordCount();
						// A positive rest count keeps the get-more footer; zero hides it.
						int restCount = httpResponse.getPage().getRestCount();
						if (totalCount > 0) {
							if (restCount > 0) {
								questionList.restoreFooter();
							} else {
								questionList.hideFooter();
							}
							// The payload is an AES-encrypted JSON array. A decrypt or parse
							// failure lands in the catch and shows the empty view with the list
							// untouched.
							final String data = AesUtil.decrypt(httpResponse.getData());
							JSONArray jsArray = new JSONArray(data);
							if (refreshing) {
								questions.clear();
								refreshing = false;
							}
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jsObj = jsArray.getJSONObject(i);
								FaqQuestion question = JsonUtils.fromJson2(jsObj.toString(), FaqQuestion.class);
								questions.add(question);
							}
							// Only unfiltered loads update the cache, so it grows page by page and
							// is never overwritten by search results.
							if (keyword == null || keyword.length() == 0) {
								allQuestions.clear();
								allQuestions.addAll(questions);
							}
							Log.d("qlist.toString()", questions.size() + "/" + questions.toString() + "");
							faqAdapter.notifyDataSetChanged();
							DialogHelper2.hideEmptyView(getWindow().getDecorView());
						} else {
							// A zero record count leaves questions as it was and shows the empty
							// view.
							DialogHelper2.showEmptyView(getWindow().getDecorView(), getResources().getString(R.string.noneMessage_propt5));
						}
					} else {
						DialogHelper2.showEmptyView(getWindow().getDecorView(), getResources().getString(R.string.noneMessage_propt5));
					}
				} catch (Exception e) {
					DialogHelper2.showEmptyView(getWindow().getDecorView(), getResources().getString(R.string.noneMessage_propt5));
				}
				// Runs after every success-path outcome, including the catch.
				questionList.finishRefresh();
				questionList.getMoreComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list and empty view are left as they were.
				DialogHelper2.dismissLoading();
				loading = false;
				questionList.finishRefresh();
				questionList.getMoreComplete();
			}
		});
	}
}
