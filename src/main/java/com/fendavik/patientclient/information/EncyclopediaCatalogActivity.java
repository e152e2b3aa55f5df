package com.fendavik.patientclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.util.AppConstants;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.entity.CancerArticle;
import com.fendavik.patientclient.entity.Category;
import com.fendavik.patientclient.view.PullListView;
import com.fendavik.support.toast.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EncyclopediaCatalogActivity extends BaseActivity {
	private ListView categoryListView;
	private PullListView articleListView;
	private CommonAdapter<Category> categoryAdapter;
	private CommonAdapter<CancerArticle> articleAdapter;

	private List<Category> categories = new ArrayList<Category>();
	private ArrayList<CancerArticle> articles = new ArrayList<>();
	private int selectedCategoryIndex = 0;
	private int selectedArticleIndex = -1;
	private boolean canLoadMore = true;
	private int articleRequestSeq = 0;
	private boolean isRefreshing = false;
	private Category currentCategory;
	private String selectedCategoryUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encyclopedia_calalog);
		initData();
		initView();
		setupAdapters();

		articleListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				refresh();
			}
		});
		articleListView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				loadMore();
			}
		});
		loadCategories();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result carrying data is applied; requestCode and resultCode are not checked.
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			final ArrayList<CancerArticle> temp1 = (ArrayList<CancerArticle>) data.getSerializableExtra("dataList");
			if (position >= 0) {
				this.selectedArticleIndex = position;
			}
			// The returned list replaces ours only when it is longer, for example after more pages
			// were loaded on the detail screen. A shorter or equal list keeps the current rows.
			if (temp1 != null && temp1.size() > this.articles.size()) {
				this.articles.clear();
				this.articles.addAll(temp1);
			}
			this.articleAdapter.notifyDataSetChanged();
			this.articleListView.setSelection(this.selectedArticleIndex);
		}
	}

	private void initData() {
		currentCategory = (Category) getIntent().getSerializableExtra("key_category");
		if(currentCategory != null){
			setTopTitle(currentCategory.getName());
		}
	}

	public void initView() {
		categoryListView = (ListView) findViewById(R.id.list_category);
		articleListView = (PullListView) findViewById(R.id.list_detail);
	}
	public void setupAdapters(){
		categoryAdapter = new CommonAdapter<Category>(this, R.layout.disease_category_item, categories) {
			@Override
			public void convert(ViewHolder holder, int position, List<Category> list) {
				TextView titleView = (TextView) holder.findView(R.id.text_content);
				titleView.setText(categories.get(position).getName());

				LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_content);
				View lineView = holder.findView(R.id.view_content);
				if (selectedCategoryIndex == position) {
					layout.setBackgroundResource(R.color.green);
					lineView.setBackgroundResource(R.color.green);
					titleView.setTextColor(getResources().getColor(R.color.white));
				} else {
					layout.setBackgroundResource(R.color.default_color);
					lineView.setBackgroundResource(R.color.default3_color);
					titleView.setTextColor(getResources().getColor(R.color.select_text));
				}
			}
		};
		categoryListView.setAdapter(categoryAdapter);

		articleAdapter = new CommonAdapter<CancerArticle>(this,R.layout.disease_list_item, articles) {
			@Override
			public void convert(ViewHolder holder, int position, List<CancerArticle> list) {
				TextView contentView = (TextView) holder.findView(R.id.text_content);
				contentView.setText(""+articles.get(position).getTitle());

				LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_content);
				if (selectedArticleIndex == position) {
					layout.setBackgroundResource(R.color.default4_color);
				} else {
					layout.setBackgroundResource(R.color.default2_color);
				}
			}
		};
		articleListView.setAdapter(articleAdapter);

		this.categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// A tap on the selected category is ignored, so it does not reload.
				if (EncyclopediaCatalogActivity.this.selectedCategoryIndex == position) {
					return;
				}

				EncyclopediaCatalogActivity.this.selectedCategoryIndex = position;
				// The old rows are cleared here, because refresh() does not set isRefreshing and
				// the response would otherwise add to them.
				EncyclopediaCatalogActivity.this.selectedArticleIndex = -1;
				selectedCategoryUid = categories.get(selectedCategoryIndex).getCategoryUid();
				articles.clear();
				EncyclopediaCatalogActivity.this.categoryAdapter.notifyDataSetChanged();
				refresh();
			}
		});

		this.articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			long lastClickTime = 0;
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
				// Taps within 1000 ms of the last accepted tap are dropped, so the detail screen
				// does not open twice.
				if(System.currentTimeMillis() - lastClickTime <= 1000){
					return;
				}
				lastClickTime = System.currentTimeMillis();
				// The list row position is one ahead of the articles index, so positions up to
				// articles.size() are accepted and then shifted down by one.
				if (position < 0 || position > articles.size()) {
					return;
				} else {
					// 更新选择的数据
					position = position - 1;
					selectedArticleIndex = position;
					articleAdapter.notifyDataSetChanged();
					// 处理点击事件
					final Intent intent = new Intent(EncyclopediaCatalogActivity.this,EncyclopediaDetailActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("diseaseUid", currentCategory.getCategoryUid());
					intent.putExtra("elementUid", selectedCategoryUid);
					// The whole loaded list goes to the detail screen, which may return it with
					// more rows in onActivityResult.
					intent.putExtra("dataList", articles);
					EncyclopediaCatalogActivity.this.startActivityForResult(intent, 0x65);
				}
			}
		});
	}

	public void refresh() {
		// 设置页码
		DialogHelper2.showLoading(this);
		loadArticles(AppConstants.pageStart, AppConstants.pageSize);
	}

	public void loadMore() {
		// The "page" argument is a row offset: with 20 articles loaded, the next request starts at
		// 20.
		loadArticles(articles.size(), AppConstants.pageSize);
	}

	public void loadCategories() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("categoryUid",currentCategory.getCategoryUid());

		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestSender.request(this, jsonObject,"disease/category/list", 3,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("code") == 200) {
								JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
								categories.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									Category category =  JsonUtils.fromJson2(
											jsonArray.getJSONObject(i).toString(),Category.class);
									categories.add(category);
								}
								categoryAdapter.notifyDataSetChanged();
								// The first category is chosen to match the default
								// selectedCategoryIndex of 0, and its articles are loaded.
								if(jsonArray!=null&&jsonArray.length()>0){
									selectedCategoryUid = categories.get(0).getCategoryUid();
									refresh();
									DialogHelper2.hideEmptyView(getWindow().getDecorView());
								}else{
									// 没有数据
									DialogHelper2.showNoData(getWindow().getDecorView());
								}
							}else{
								// 没有数据
								DialogHelper2.showNoData(getWindow().getDecorView());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper2.showEmptyViewWithIcon(getWindow().getDecorView(), "网络不给力,加载不出来......",R.drawable.load_fail);
					}
		});
	}

	/**
	 *文章列表
	 * @param page
	 * @param limit
	 */
	public void loadArticles(int page, int limit) {
		// Load-more calls made while a request is in flight are dropped. A first-page request
		// is always sent, and responses to any earlier request are then ignored.
		if (!canLoadMore && page != AppConstants.pageStart) {
			return;
		}
		canLoadMore = false;
		final int requestNo = ++articleRequestSeq;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("diseaseUid",currentCategory.getCategoryUid());
			jsonObject.put("elementUid", selectedCategoryUid);
			jsonObject.put("startNo", page);
			jsonObject.put("rowCount", limit);

		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestSender.request(this, jsonObject, "cancer/wiki/article", 3,
				new Response.Listener<JSONObject>() {
					@Override public void onResponse(final JSONObject response) {
						if (requestNo != articleRequestSeq) {
							return;
						}
						try {
							// Reset first, so a parse failure below does not block later loads.
							EncyclopediaCatalogActivity.this.canLoadMore = true;

							// 关闭加载中
							DialogHelper2.dismissLoading();
							final int code = response.optInt("code");
							if (code == 200) {
								// Only a pull-to-refresh replaces the rows; loading more and
								// category switches add to what is already in articles.
								if (EncyclopediaCatalogActivity.this.isRefreshing) {
									EncyclopediaCatalogActivity.this.articles.clear();
								}
								EncyclopediaCatalogActivity.this.isRefreshing = false;
								// 获取到列表对象
								final Gson gson = new Gson();
								final List<CancerArticle> temp = gson.fromJson(response.optJSONArray("data").toString(),
										new TypeToken<LinkedList<CancerArticle>>() {
										}.getType());
								int size = 0;
								if (temp != null) {
									size = temp.size();
									EncyclopediaCatalogActivity.this.articles.addAll(temp);
								}
								// 上拉加载更多
								if (size != 0 && size >= AppConstants.pageSize) {
									EncyclopediaCatalogActivity.this.articleListView.restoreFooter();
								} else {
									EncyclopediaCatalogActivity.this.articleListView.hideFooter();
								}

								EncyclopediaCatalogActivity.this.articleAdapter.notifyDataSetChanged();

								EncyclopediaCatalogActivity.this.articleListView.finishRefresh();
								EncyclopediaCatalogActivity.this.articleListView.getMoreComplete();

								// The empty view appears only when a request at offset 0 returns
								// nothing. An empty later page leaves the current rows visible.
								if (page == 0 && size <= 0) {
									// 没有数据
									showEmptyView(false);
								} else {
									showEmptyView(true);
									if (page == AppConstants.pageStart) {
										EncyclopediaCatalogActivity.this.articleListView.setSelection(0);
									}
								}
							} else {
								// 没有数据
								showEmptyView(false);
							}
						} catch (final Exception e) {
							showEmptyView(false);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override public void onErrorResponse(final VolleyError error) {
						if (requestNo != articleRequestSeq) {
							return;
						}
						EncyclopediaCatalogActivity.this.canLoadMore = true;

						// 关闭加载中
						DialogHelper2.dismissLoading();
						EncyclopediaCatalogActivity.this.articleListView.finishRefresh();
						EncyclopediaCatalogActivity.this.articleListView.getMoreComplete();
						// 没有数据
						showEmptyView(false);
					}
				});
	}

	/**
	 * true shows the list and hides the no-data text; false does the opposite.
	 */
	public void showEmptyView(final boolean isNormal) {
		final TextView textView = (TextView) findViewById(R.id.text_no_data);
		if (isNormal) {
			EncyclopediaCatalogActivity.this.articleListView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		} else {
			EncyclopediaCatalogActivity.this.articleListView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
