/*
 * Shows the checkup index screen: entry views that open configured web pages, and a notes section
 * with four tabs that scroll to and track its subsections. loadConfig posts the config request and
 * fills kktjInfo and configs; the entry clicks then resolve their keyword through findUrl and open
 * KKTJWebviewActivity. setupTabBars inflates the same tab layout twice, one copy placed inline as
 * the first child of noteLayout and one laid over the content and kept hidden. updateTabHighlight
 * runs from the scroll view's over-scroll listener, swaps which copy is visible so the bar seems
 * pinned once the notes reach the top, and picks the highlighted tab from the scroll position.
 * highlightTab keeps both copies in the same state.
 */
package com.fendavik.patientclient.kktj;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.constant.KKTJConstant;
import com.fendavik.patientclient.entity.KKTJ;
import com.fendavik.patientclient.entity.KKTJConfig;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.patientclient.view.MScrollView;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KKTJIndexActivity extends BaseActivity {
	/**
	 * Eight dp converted to pixels, e.g. 16 px at density 2.0; used to nudge scroll targets and
	 * section thresholds.
	 */
	private int tabOffset;
	private RelativeLayout contentLayout;
	private LinearLayout noteLayout;
	private MScrollView scrollView;
	private LinearLayout topTabBar;
	private LinearLayout bottomTabBar;
	
	
	
	/**
	 * Filled only by a successful config reply; empty until then, so early clicks give a no-data
	 * toast.
	 */
	private List<KKTJConfig> configs=new ArrayList<KKTJConfig>();
	
	private KKTJ kktjInfo;

	public void init() {
		setTopTitle("体检服务");
		// The density conversion needs the display metrics, so this runs after the activity is
		// created.
		tabOffset=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		contentLayout=(RelativeLayout) findViewById(R.id.rl_content);
		noteLayout=(LinearLayout) findViewById(R.id.ll_note);
		scrollView=(MScrollView) findViewById(R.id.scroll_content);
		scrollView.setOnOverScrolledListener(new MScrollView.OnOverScrolledListener() {
			@Override
			public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
				// Every scroll event re-evaluates which tab bar copy is shown and which tab is
				// lit.
				updateTabHighlight();
			}

			
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kktj_index);
		init();

		// Must run after init, since it adds views to contentLayout and noteLayout found there.
		setupTabBars();
		// Runs before the config arrives; clicks in between simply find no URL.
		bindEntryClicks();
		loadConfig();
	}
	
	public void openWebview(String url) {
		Intent i = new Intent(context, KKTJWebviewActivity.class);
		i.putExtra("key_kkurl", url);
		i.putExtra("key_kkkey", kktjInfo.getAppKey());
		i.putExtra("key_kkpwd", kktjInfo.getPwd());
		i.putExtra("key_channelNo", kktjInfo.getChannelNo());
		startActivity(i);
	}
	
	public void bindEntryClicks() {
		// Icon maps to kktc, tv_order to kktcyy, tv_check to order and tv_report to physical.
		bindClick(R.id.iv_list, KKTJConstant.kktc.getName());
		bindClick(R.id.tv_order, KKTJConstant.kktcyy.getName());
		bindClick(R.id.tv_check, KKTJConstant.order.getName());
		bindClick(R.id.tv_report, KKTJConstant.physical.getName());
	}
	
	/**
	 * One listener serves both copies, because both come from the same layout and their tabs share
	 * ids.
	 */
	public void setupTabBars() {
		View.OnClickListener click=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lights the tab at once, without waiting for the scroll to settle on it.
				highlightTab(v.getId());
				switch (v.getId()) {
				case R.id.tab_reason:
					// After the inline bar is inserted at index 0, child 0 is that bar itself, so
					// this scrolls to the top of the notes.
					scrollView.smoothScrollTo(0, noteLayout.getTop()+noteLayout.getChildAt(0).getTop());
					break;
				case R.id.tab_scope:
					// Children 2, 4 and 6 are the section starts after the shift; subtracting the
					// bar height keeps the section below the overlay bar, and tabOffset moves it
					// back by 8 dp.
					scrollView.smoothScrollTo(0, noteLayout.getTop()+noteLayout.getChildAt(2).getTop()-bottomTabBar.getHeight()+tabOffset);
					break;
				case R.id.tab_step:
					scrollView.smoothScrollTo(0, noteLayout.getTop()+noteLayout.getChildAt(4).getTop()-bottomTabBar.getHeight()+tabOffset);
					break;
				case R.id.tab_protection:
					scrollView.smoothScrollTo(0, noteLayout.getTop()+noteLayout.getChildAt(6).getTop()-bottomTabBar.getHeight()+tabOffset);
					break;
				default:
					break;
				}
			}
		};
		// The overlay copy is added to contentLayout hidden and only shown once the notes reach
		// the top edge.
		topTabBar=(LinearLayout) getLayoutInflater().inflate(R.layout.kktj_tab_layout, null);
		LinearLayout topLL=(LinearLayout) topTabBar.getChildAt(0);
		for(int i=0;i<topLL.getChildCount();i++){
			View childView=topLL.getChildAt(i);
			childView.setOnClickListener(click);
		}
		topTabBar.setVisibility(View.INVISIBLE);
		contentLayout.addView(topTabBar);
		
		bottomTabBar=(LinearLayout) getLayoutInflater().inflate(R.layout.kktj_tab_layout, null);
		LinearLayout bottomLL=(LinearLayout) bottomTabBar.getChildAt(0);
		for(int i=0;i<bottomLL.getChildCount();i++){
			View childView=bottomLL.getChildAt(i);
			childView.setOnClickListener(click);
		}
		// Inserting at index 0 shifts every original child of noteLayout up by one, which the
		// child indices used elsewhere rely on.
		noteLayout.addView(bottomTabBar, 0);
	}
	
	/**
	 * Decides which copy is visible and then which tab is lit, using the middle of the viewport as
	 * the probe point.
	 */
	public void updateTabHighlight(){
		
		// Once the notes' top has scrolled past the viewport top, the overlay copy is shown and
		// the inline one hidden.
		if(noteLayout.getTop()<=scrollView.getScrollY()){
			topTabBar.setVisibility(View.VISIBLE);
			bottomTabBar.setVisibility(View.INVISIBLE);
		}else if(noteLayout.getTop()>scrollView.getScrollY()){
			topTabBar.setVisibility(View.INVISIBLE);
			bottomTabBar.setVisibility(View.VISIBLE);
		}
		int scrollHeight=scrollView.getHeight();
		int reason=noteLayout.getTop()+noteLayout.getChildAt(1).getTop();
		// Section starts are moved down by half of tabOffset so a tab switches just after its
		// section reaches the probe point.
		int scope=noteLayout.getTop()+noteLayout.getChildAt(2).getTop()+tabOffset/2;
		int step=noteLayout.getTop()+noteLayout.getChildAt(4).getTop()+tabOffset/2;
		int protection=noteLayout.getTop()+noteLayout.getChildAt(6).getTop()+tabOffset/2;
		// E.g. notes top 1000, child 2 at 400 and tabOffset 16 give scope 1408; scrollY 600 with
		// height 1600 gives 1400, which is the reason tab if child 1 lies above 400.
		int yTo=scrollView.getScrollY()+scrollHeight/2;
		
		if(yTo>reason&&yTo<=scope){
			highlightTab(R.id.tab_reason);
		}else if(yTo>scope&&yTo<=step){
			highlightTab(R.id.tab_scope);
		}else if(yTo>step&&yTo<=protection){
			highlightTab(R.id.tab_step);
		}else if(yTo>protection){
			// At or above the first section's start no branch matches, so the previous highlight
			// stays.
			highlightTab(R.id.tab_protection);
		}
		

	}
	
	/**
	 * Walks the inline copy's tab row and reads the same index in the overlay copy, since both
	 * share one layout.
	 */
	public void highlightTab(int id) {
		LinearLayout bottomLL=(LinearLayout) bottomTabBar.getChildAt(0);
		for(int i=0;i<bottomLL.getChildCount();i++){
			// Only LinearLayout children are tabs; any other children in the row are skipped.
			if(bottomLL.getChildAt(i) instanceof LinearLayout){
				LinearLayout topTab=(LinearLayout) ((LinearLayout) topTabBar.getChildAt(0)).getChildAt(i);
				LinearLayout bottomTab=(LinearLayout) ((LinearLayout) bottomTabBar.getChildAt(0)).getChildAt(i);
				// Each tab holds its label as child 0 and an indicator as child 1.
				if(bottomLL.getChildAt(i).getId() == id){
					((TextView)topTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.green));
					((TextView)bottomTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.green));
					topTab.getChildAt(1).setVisibility(View.VISIBLE);
					bottomTab.getChildAt(1).setVisibility(View.VISIBLE);
				}else{
					((TextView)topTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
					((TextView)bottomTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray_text_a2a2a6));
					topTab.getChildAt(1).setVisibility(View.INVISIBLE);
					bottomTab.getChildAt(1).setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Posts version 1 to the config endpoint; no error listener is given, so a failed request
	 * leaves configs empty.
	 */
	public void loadConfig(){
		JSONObject requestObject=new JSONObject();
		
		try {
			requestObject.put("version", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApiClient.postDefault(getApplicationContext(), requestObject, "patient/kankan/config", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject resp) {
				// A reply whose code is not 200 is ignored and shows nothing to the user.
				if(resp.optInt("code")!=200)
					return;
				kktjInfo=EntityParser.parseKKTJ(resp);
				// Unlike KKTJActivity, a reply that fails to parse is ignored without any no-data
				// view.
				if(kktjInfo!=null){
					List<KKTJConfig> cfglist=kktjInfo.getConfigs();
					if(cfglist!=null){
						configs.clear();
						configs.addAll(cfglist);
					}
				}
			}
			
		});
	}
	
	/**
	 * First entry whose keyword equals the argument wins; an empty list gives null.
	 */
	public String findUrl(String keyword) {
		if (configs != null && configs.size() != 0) {
			for (int i = 0; i < configs.size(); i++) {
				if (configs.get(i).getKeyword().equals(keyword)) {
					return configs.get(i).getUrl();
				}
			}
		}
		return null;
	}

	public void bindClick(int id,final String keyword) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the network first, so an offline tap shows a no-network toast rather than
				// opening the page.
				if (ApiClient.isNetworkUnavailable(context)) {
					ToastUtils.showToast(context, "当前无网络");
					return;
				}
				String url = findUrl(keyword);
				if (url != null) {
					openWebview(url);
				} else {
					ToastUtils.showToast(context, "暂无数据");
				}
			}
		});
	}
}
