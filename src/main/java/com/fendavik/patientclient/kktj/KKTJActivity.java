/*
 * Shows the checkup service screen with four tappable entries and fetches the checkup
 * configuration in the background when the screen is created. The base class's request call
 * delivers the reply to onRequestSuccess, which parses it into kktjInfo and copies its
 * keyword-to-URL list into configs. Each entry click looks up its keyword in configs through
 * findUrl and, if found, opens KKTJWebviewActivity with that URL and the credentials taken from
 * kktjInfo. A click made before the reply arrives finds configs empty and only shows a no-data
 * toast.
 */
package com.fendavik.patientclient.kktj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseRequestActivity;
import com.fendavik.patientclient.constant.KKTJConstant;
import com.fendavik.patientclient.entity.KKTJ;
import com.fendavik.patientclient.entity.KKTJConfig;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.EntityParser;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KKTJActivity extends BaseRequestActivity {
	private ImageView listIcon;
	private TextView orderText;

	private TextView reservationText;
	private TextView queryText;
	/**
	 * Parsed reply from the config request; stays null until onRequestSuccess runs, and
	 * openWebview reads its credentials.
	 */
	private KKTJ kktjInfo;
	/**
	 * Keyword-to-URL entries that findUrl scans; starts empty so lookups before the reply simply
	 * fail.
	 */
	private List<KKTJConfig> configs=new ArrayList<KKTJConfig>();

	private void initView() {
		listIcon=(ImageView) findViewById(R.id.iv_list);
		orderText=(TextView) findViewById(R.id.tv_order);
		reservationText=(TextView) findViewById(R.id.tv_reservation);
		queryText=(TextView) findViewById(R.id.tv_query);
	}

	/**
	 * Binds each view to one constant's name: the icon to kktc, the order text to order, the
	 * reservation text to kktcyy and the query text to physical.
	 */
	public void applyLabels() {
		bindClick(listIcon, KKTJConstant.kktc.getName());
		bindClick(orderText, KKTJConstant.order.getName());
		bindClick(reservationText, KKTJConstant.kktcyy.getName());
		bindClick(queryText, KKTJConstant.physical.getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setTopTitle("体检服务");
		// Views must already be found by initView, because bindClick attaches listeners to these
		// fields.
		applyLabels();
		
		JSONObject body=new JSONObject();
		try {
			body.put("version", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The reply comes back through onRequestSuccess.
		request(0L,"patient/kankan/config",body);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_kktj;
	}

	@Override
	public void onRequestSuccess(JSONObject response,int requestCode) {
			kktjInfo=EntityParser.parseKKTJ(response);
			if(kktjInfo!=null){
				List<KKTJConfig> cfglist=kktjInfo.getConfigs();
				if(cfglist!=null){
					// The old list is replaced only when the reply carries a non-null list, so a
					// reply without configs keeps earlier entries.
					configs.clear();
					configs.addAll(cfglist);
				}
			}else{
				// A reply that fails to parse shows the no-data view instead of changing configs.
				DialogHelper2.showNoData(getContentView());
			}
	}
	
	/**
	 * Hands the page URL plus the app key, password and channel number to the web view screen,
	 * which turns them into a cookie.
	 */
	public void openWebview(String url) {
		Intent i = new Intent(this.activity, KKTJWebviewActivity.class);
		i.putExtra("key_kkurl", url);
		i.putExtra("key_kkkey", kktjInfo.getAppKey());
		i.putExtra("key_kkpwd", kktjInfo.getPwd());
		i.putExtra("key_channelNo", kktjInfo.getChannelNo());
		i.putExtra("is_can_share", false);
		startActivity(i);
	}

	
	/**
	 * Linear scan where the first entry whose keyword equals the argument wins, so duplicate
	 * keywords resolve to the earliest one; an empty list gives null.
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

	public void bindClick(View view, final String keyword) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the network first so an offline tap gives a no-network toast instead of
				// opening a page that cannot load.
				if (ApiClient.isNetworkUnavailable(activity)) {
					ToastUtils.showToast(activity, "当前无网络");
					return;
				}
				String url = findUrl(keyword);
				if (url != null) {
					openWebview(url);
				} else {
					ToastUtils.showToast(activity, "暂无数据");
				}
			}
		});
	}
}
