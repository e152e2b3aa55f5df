/*
 * Shows the user's medication mark history in an expandable list, with one group per dose time and
 * its marks as children. loadHistory runs on every resume and on onDataReady. It posts an empty
 * request, decrypts the returned array into ReminderGroup objects, writes per-status totals onto
 * each mark, and refills the adapter's shared group list. It then tells the hosting
 * MedicalReminderActivity whether this tab has content, so the host can switch to its empty
 * layout. The adapter expands each group as it is drawn and shows a status header only where a
 * child's status differs from the one before it.
 */
package com.fendavik.patientclient.center.reminder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.HttpResponse;
import com.fendavik.patientclient.entity.ReminderGroup;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.support.manager.ApiClient;
import com.fendavik.support.toast.DialogHelper;
import com.fendavik.support.toast.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史记录
 * 
 */
public class HistoryReminderFragment extends BaseFragment
{
	@ViewInject(R.id.list)
    private ExpandableListView expandableList;
	/**
	 * Created in setupAdapter, which createContentView calls after view injection; loadHistory
	 * dereferences it, so it must not run before the view is created.
	 */
	private HistoryAdapter adapter;
	public void loadHistory()
	{
		// The request body is left empty; no filter or paging value is sent.
		JSONObject params = new JSONObject();
		ApiClient.postWithModeDefault(getActivity(), params, "medicalremind/history/mark/list", 1, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				// Called on both the success and error paths, so the loading indicator is hidden
				// whatever the outcome.
				DialogHelper.hideLoading();
				HttpResponse httpResponse = JsonUtils.fromJson(response.toString(), HttpResponse.class);
				// On a non-200 code the empty view is shown, but the adapter keeps its old groups
				// and the host's visibility flags are not changed.
				if (httpResponse.getCode() != 200) {
					DialogHelper2.showEmptyViewWithIcon((View)expandableList.getParent(), "暂无历史记录！", R.drawable.reminder_none);
					return;
				}
				
				try
				{
					// Cleared first so that a reload replaces the groups instead of appending to
					// them; with a null payload the list stays empty and the empty view is shown
					// below.
					adapter.groups.clear();
					if (httpResponse.getData()!=null)	{
						// Only getData is checked for null; the array itself is read from the
						// decrypted string.
						JSONArray ja = new JSONArray(httpResponse.getDecryptDataStr());
						for (int i = 0; i < ja.length(); i++)
						{
							JSONObject json = ja.getJSONObject(i);
							ReminderGroup remindPlan = JsonUtils.fromJson(json.toString(), ReminderGroup.class);
							if (remindPlan.getMedicineMarkList() != null && remindPlan.getMedicineMarkList().size()>0) {
								//统计每个状态的用量
								int serve=0, notServe=0, notCure=0;
								// Example: statuses [1, 1, 3] give serve=2, notServe=0, notCure=1.
								// Marks with any other status are not counted.
								for (ReminderGroup.MedicineMark mark : remindPlan.getMedicineMarkList()) {
									if (mark.getMarkStatus() == 1) serve++;
									else if (mark.getMarkStatus() == 2) notServe++;
									else if (mark.getMarkStatus() == 3) notCure++;
								}
								
								// A second pass is needed because the totals are only known once
								// every mark has been seen. Each status-1 mark in the example gets
								// count 2, and the status-3 mark gets 1.
								for (ReminderGroup.MedicineMark mark : remindPlan.getMedicineMarkList()) {
									if (mark.getMarkStatus() == 1) mark.setCount(serve);
									else if (mark.getMarkStatus() == 2) mark.setCount(notServe);
									else if (mark.getMarkStatus() == 3) mark.setCount(notCure);
								}
							}
							// Groups whose mark list is null or empty are still added; they show
							// as headers with no children.
							adapter.groups.add(remindPlan);
						}
						// Reports to the host only while attached. A zero-length array marks this
						// tab empty, but the host hides its pager only if the list tab has also
						// reported empty.
						if (getActivity() != null) {
							if (ja.length() == 0) {
								((MedicalReminderActivity)getActivity()).hideContentIfEmpty(HistoryReminderFragment.this);
							} else {
								((MedicalReminderActivity)getActivity()).showContent(HistoryReminderFragment.this);
							}
						}
					}
					adapter.notifyDataSetChanged();
					
					// The final empty-or-content decision uses the adapter's group count, so a
					// null payload also ends in the empty state.
					if (adapter.groups.size() == 0) {
						DialogHelper2.showEmptyViewWithIcon((View)expandableList.getParent(), "暂无历史记录！", R.drawable.reminder_none);
						((MedicalReminderActivity)getActivity()).hideContentIfEmpty(HistoryReminderFragment.this);
					} else {
						DialogHelper2.hideEmptyView((View)expandableList.getParent());
						((MedicalReminderActivity)getActivity()).showContent(HistoryReminderFragment.this);
					}
				}
				catch (Exception e)
				{
					// Parse failures are only logged. Groups added before the failure stay in the
					// list without a notifyDataSetChanged call.
					e.printStackTrace();
				}
			}
			
		}, 
		new com.android.volley.Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On a network error the list, the empty view and the host flags keep their
				// previous state.
				DialogHelper.hideLoading();
			}
			
		});
	}
	
	
	public void setupAdapter()
	{
		adapter = new HistoryAdapter();
		expandableList.setAdapter(adapter);
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading on each resume refreshes the history after returning from another screen.
		loadHistory();
	}




	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflate2(inflater, R.layout.fragment_history_reminder);
		setContentView(view);
		// expandableList is only set by this injection, so setupAdapter must come after it.
		ViewUtils.inject(this, getRootView());
		
		setupAdapter();
		return getRootView();
	}




	@Override
	public void onDataReady(Object data)
	{
		// The argument is ignored; this only triggers a reload.
		loadHistory();
	}
	
	
	/**
	 * @Description: 自定义适配器
	 */
	private class HistoryAdapter extends BaseExpandableListAdapter {
		/**
		 * The two spaces in the pattern are relied on: the code splits on them to take the date
		 * part (index 0) or the time part (index 1).
		 */
		private SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日  HH:mm");
		/**
		 * Read once when the adapter is built and never updated, so "today" in getChildView means
		 * the day the adapter was created.
		 */
		private Calendar cal= Calendar.getInstance();
		/**
		 * Written by loadHistory and read by every adapter method.
		 */
		List<ReminderGroup> groups = new ArrayList<ReminderGroup>();
		class ChildViewHolder {
			@ViewInject(R.id.ll_state)
			LinearLayout stateLayout;
			
			@ViewInject(R.id.v_divider)
			View dividerView;
			
			@ViewInject(R.id.v_space)
			View spaceView;
			
			@ViewInject(R.id.text_remark)
			TextView remarkText;
			
			@ViewInject(R.id.text_drug_name)
			TextView drugNameText;
			
			@ViewInject(R.id.text_mark_time)
			TextView markTimeText;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a null mark list; getChildrenCount then reports 0, so no child is
			// requested for that group.
			return groups.get(groupPosition).getMedicineMarkList() == null ? null : groups.get(groupPosition).getMedicineMarkList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if(convertView == null) {
				holder = new ChildViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.history_reminder_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			// Reset first because a recycled row may still have the space visible from an earlier
			// bind.
			holder.spaceView.setVisibility(View.GONE);
			
			final ReminderGroup.MedicineMark medicineMark = (ReminderGroup.MedicineMark) this.getChild(groupPosition, childPosition);
			// A header is shown above the first child and above any child whose status differs
			// from the previous one. Statuses [1, 1, 3] give headers above children 0 and 2 only.
			if (childPosition > 0) {
				ReminderGroup.MedicineMark medicineMark2 = (ReminderGroup.MedicineMark) this.getChild(groupPosition, childPosition-1);
				if (medicineMark2.getMarkStatus() == medicineMark.getMarkStatus()) {
					holder.stateLayout.setVisibility(View.GONE);
					holder.dividerView.setVisibility(View.GONE);
					holder.spaceView.setVisibility(View.GONE);
				} else {
					holder.stateLayout.setVisibility(View.VISIBLE);
					holder.dividerView.setVisibility(View.VISIBLE);
					holder.spaceView.setVisibility(View.VISIBLE);
				}
			} else if (childPosition == 0) {
				holder.stateLayout.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			
			if (!TextUtils.isEmpty(medicineMark.getMedicalName())) {
				holder.drugNameText.setText(medicineMark.getMedicalName());
			}
			
			if (!TextUtils.isEmpty(medicineMark.getMarkTime())) {
				try
				{
		    		Date date = ApiClient.timeFormat.parse(medicineMark.getMarkTime());
		    		Calendar calendar = Calendar.getInstance();
		    		calendar.setTime(date);
		    		String ds = sdf2.format(date);
		    		// Only status-1 rows get the "原定" prefix; other rows start empty, which also
		    		// clears recycled text.
		    		if (medicineMark.getMarkStatus() == 1)
		    			holder.markTimeText.setText("原定  ");
		    		else
		    			holder.markTimeText.setText("");
		    		// For a mark time on the same day as cal, only the time is shown: "03月05日
		    		// 08:30" splits into ["03月05日", "08:30"] and shows "08:30". Marks on other
		    		// days show the full string.
		    		if (cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
		    			String[] tmp = ds.split("  ");
		    			holder.markTimeText.append(tmp[1]);
		    		} else {
		    			holder.markTimeText.append(ds);
		    		}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			
			// Maps status 1, 2 and 3 to their labels. Any other status leaves the label unset, but
			// the count is still appended.
			if (medicineMark.getMarkStatus() == 1) {
				holder.remarkText.setText("未标记");
			} else if (medicineMark.getMarkStatus() == 2) {
				holder.remarkText.setText("不服用");
			} else if (medicineMark.getMarkStatus() == 3) {
				holder.remarkText.setText("已服用");
			}
			// The count is the per-status total written in loadHistory, for example "已服用 (1)".
			holder.remarkText.append(" ("+medicineMark.getCount()+")");
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getMedicineMarkList() == null ? 0 : groups.get(groupPosition).getMedicineMarkList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			if (!isExpanded) {
				// Any group drawn while collapsed expands itself, so the user cannot keep a group
				// collapsed.
				expandableList.expandGroup(groupPosition);
			}
			// A new view is inflated on every call; convertView is not reused.
			convertView = HistoryReminderFragment.this.getActivity().getLayoutInflater().inflate(R.layout.history_reminder_group, null);
			View vDivider = convertView.findViewById(R.id.v_divider);
			TextView groupText = (TextView) convertView.findViewById(R.id.text_group_name);
			if (groupPosition == 0) {
				// Only the first group hides its top divider.
				vDivider.setVisibility(View.GONE);
			}
			ReminderGroup group = (ReminderGroup) getGroup(groupPosition);
			if (!TextUtils.isEmpty(group.getMedicineTime())) {
				try
				{
					Date date = ApiClient.timeFormat.parse(group.getMedicineTime());
					String ds2 = sdf2.format(date);
					// Shows only the date part of the formatted time, for example "03月05日", and
					// then appends the weekday.
					groupText.setText(ds2.split("  ")[0]);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which gives
					// this label order.
					switch (calendar.get(Calendar.DAY_OF_WEEK)) {
					case 1:
						groupText.append("  "+"周日");
						break;
					case 2:
						groupText.append("  "+"周一");
						break;
					case 3:
						groupText.append("  "+"周二");
						break;
					case 4:
						groupText.append("  "+"周三");
						break;
					case 5:
						groupText.append("  "+"周四");
						break;
					case 6:
						groupText.append("  "+"周五");
						break;
					case 7:
						groupText.append("  "+"周六");
						break;
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	}
	
}
