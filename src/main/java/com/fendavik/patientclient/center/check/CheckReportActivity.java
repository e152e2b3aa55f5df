/*
 * Shows test results and reports on two pages of a ViewPager, kept in step with a two-button
 * RadioGroup. Results can be filtered either by picking a from-date and to-date or by choosing a
 * quick period from a dropdown. Both paths end in queryReports, which turns the dates into day-end
 * bounds and hands them to whichever page is showing. The pager adapter creates the shared
 * fragments list that the listeners and queryReports index, so init must set the adapter first. A
 * notice banner is loaded separately from the server, and only its first entry is used.
 */
package com.fendavik.patientclient.center.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseActivity;
import com.fendavik.patientclient.base.BaseFragment;
import com.fendavik.patientclient.entity.Ads;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.util.DateUtils;
import com.fendavik.patientclient.util.DialogHelper2;
import com.fendavik.patientclient.util.RequestSender;
import com.fendavik.support.toast.DebugLog;
import com.fendavik.support.toast.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReportActivity extends BaseActivity {
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    /**
     * Holds the two page fragments, with index 0 the results list and index 1 the reports list.
     * queryReports casts by this order. It is created inside ReportPagerAdapter's constructor, so
     * it stays null until init sets the adapter.
     */
    private List<BaseFragment> fragments;

    @ViewInject(R.id.radio_group)
    private RadioGroup tabRadioGroup;

    @ViewInject(R.id.rbt_left)
    private RadioButton leftRadio;
    @ViewInject(R.id.rbt_right)
    private RadioButton rightRadio;
    @ViewInject(R.id.text_fromDate)
    private TextView fromDateText;
    @ViewInject(R.id.text_toDate)
    private TextView toDateText;
    @ViewInject(R.id.btn_search)
    private TextView searchText;
    @ViewInject(R.id.text_notice)
    private TextView noticeText;

    /**
     * The chosen range ends, each null until the user picks that end. Both are cleared on a page
     * change.
     */
    private Calendar fromDate;
    private Calendar toDate;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * The adapter must be set before any listener that reads fragments can fire.
     */
    public void init(){
        setTopTitle("");
        viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                fromDate = null;
                toDate = null;
                fromDateText.setText("");
                toDateText.setText("");
                searchText.setText("");

                if(pos == 0)
                    leftRadio.setChecked(true);
                else
                    rightRadio.setChecked(true);

                fragments.get(pos).onDataReady(null);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A radio tap moves the pager, and the pager's page callback then re-checks the matching
        // radio. That re-check is the same button, so the loop stops there.
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbt_left:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rbt_right:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // Search controls start out not clickable for page 0. enableSearch or disableSearch later
        // toggles them per page.
        disableSearch(0);
        loadNotice();
    }

    @OnClick({R.id.btn_search, R.id.text_fromDate, R.id.text_toDate})
    public void initClicl(final View view) {
        switch (view.getId()) {
            case R.id.text_fromDate: {
                final Calendar date = Calendar.getInstance();
                if(fromDate != null)
                    date.setTime(fromDate.getTime());

                // The to-date is passed along only when both the Calendar and its label are set.
                // Picking a quick period clears the labels but not these fields, so a stale
                // to-date is ignored here.
                DateUtils.showDatePicker(this, date, toDate != null && !TextUtils.isEmpty(toDateText.getText()) ? toDate.getTime() : null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchText.setText("");
                        searchText.setTextColor(getResources().getColor(R.color.gray_text));

                        // The picked Calendar is cloned, so the stored field does not share the
                        // instance handed to the picker. queryReports returns early until the
                        // other end is set as well.
                        fromDate = (Calendar)date.clone();
                        fromDateText.setText(dateFormat.format(fromDate.getTime()));

                        queryReports(fromDate, toDate);
                    }
                });
                break;
            }
            case R.id.text_toDate: {
                final Calendar date = Calendar.getInstance();
                if(toDate != null)
                    date.setTime(toDate.getTime());

                // The mirror of the from-date case: the from-date is passed only when it and its
                // label are both set.
                DateUtils.showDatePicker(this, date, null, fromDate != null && !TextUtils.isEmpty(fromDateText.getText()) ? fromDate.getTime() : null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchText.setText("");
                        searchText.setTextColor(getResources().getColor(R.color.gray_text));

                        toDate = (Calendar)date.clone();
                        toDateText.setText(dateFormat.format(toDate.getTime()));

                        queryReports(fromDate, toDate);
                    }
                });
                break;
            }
            case R.id.btn_search: {
                // Option positions 0 to 4 map to the cases below. The first four query a range
                // ending now, and the last resets the page.
                final String[] searchPeriods = {"", "", "", "", ""};
                DialogHelper2.showDropdownMenu(getApplicationContext(), view, searchPeriods,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                searchText.setText(searchPeriods[pos]);

                                // These locals shadow the fromDate and toDate fields, so a quick
                                // period leaves the fields untouched. Both locals start at the
                                // current time.
                                Calendar fromDate = Calendar.getInstance();
                                Calendar toDate = Calendar.getInstance();;

                                switch (pos) {
                                    case 0:
                                        queryReports(fromDate, toDate);
                                        break;
                                    // Moving back 2 days and then through queryReports' one-day
                                    // shift gives a lower bound of 23:59:59 three days ago. That
                                    // covers today and the two days before. Likewise case 0 covers
                                    // today only, case 2 covers five days and case 3 covers seven
                                    // days.
                                    case 1: {
                                        fromDate.setTime(new Date());
                                        fromDate.add(Calendar.DAY_OF_YEAR, -2);

                                        queryReports(fromDate, toDate);
                                        break;
                                    }
                                    case 2: {
                                        fromDate.setTime(new Date());
                                        fromDate.add(Calendar.DAY_OF_YEAR, -4);
                                        queryReports(fromDate, toDate);
                                        break;
                                    }
                                    case 3: {
                                        fromDate.setTime(new Date());
                                        fromDate.add(Calendar.DAY_OF_YEAR, -6);
                                        queryReports(fromDate, toDate);
                                        break;
                                    }
                                    case 4: {
                                        fragments.get(viewPager.getCurrentItem()).onDataReady(null);
                                        break;
                                    }
                                }

                                // Whatever the option, the date labels are cleared, and the
                                // dropdown label turns green to mark it as the active filter.
                                fromDateText.setText("");
                                toDateText.setText("");
                                searchText.setTextColor(getResources().getColor(R.color.green));
                            }
                        });
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);

        // The xUtils injection fills the @ViewInject fields and wires the @OnClick method. It must
        // run before init, which uses those fields.
        ViewUtils.inject(this);

        init();
    }

    /**
     * Requests the notice list for this screen and shows the first entry's title in the banner. An
     * empty title hides the banner. An empty list leaves it as it was. If data is missing,
     * data.length() throws and the catch only prints the stack trace.
     */
    public void loadNotice()
    {
        JSONObject param = new JSONObject();
        try {
            param.put("location", "22");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.request(CheckReportActivity.this, param, "", 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.logLongWithTag("检验检查公告", response.toString());
                try {
                    int code = response.optInt("code");
                    if(code == 200)
                    {
                        List<Ads> ads = new ArrayList<Ads>();
                        JSONArray data = response.optJSONArray("data");
                        for(int i = 0; i < data.length(); i++)
                        {
                            Ads ad = (Ads)JsonUtils.fromJson2(data.getJSONObject(i).toString(), Ads.class);
                            ads.add(ad);
                        }
                        if(ads.size() > 0)
                        {
                            final Ads ad = ads.get(0);
                            if(!TextUtils.isEmpty(ad.getTitle()))
                            {
                                ((View) noticeText.getParent()).setVisibility(View.VISIBLE);
                                noticeText.setText(ad.getTitle());
                                // The banner is made clickable only when the ad has a skipType.
                                // The skipType and linkUrl are then passed to
                                // AppUtils.openServiceByKey.
                                if(!TextUtils.isEmpty(ad.getSkipType())) {
                                    noticeText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            AppUtils.openServiceByKey(CheckReportActivity.this, ad.getSkipType(), ad.getLinkUrl());
                                        }
                                    });
                                }
                            }
                            else
                                ((View) noticeText.getParent()).setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing unless both ends are given. It works on clones, so the caller's Calendars and
     * the stored fields are not changed.
     */
    public void queryReports(Calendar fromDate, Calendar toDate)
    {
        if(toDate == null || fromDate == null)
        {
            return;
        }

        Calendar fromDateCalendar = (Calendar) fromDate.clone();
        Calendar toDateCalendar = (Calendar) toDate.clone();

        // End of the day before the start date, so the start date itself is included
        fromDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
        fromDateCalendar.set(Calendar.MINUTE, 59);
        fromDateCalendar.set(Calendar.SECOND, 59);
        fromDateCalendar.add(Calendar.DAY_OF_YEAR, -1);

        // The upper bound is the last second of the to-date, so records from any time that day
        // fall inside the range.
        toDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
        toDateCalendar.set(Calendar.MINUTE, 59);
        toDateCalendar.set(Calendar.SECOND, 59);

        // The range goes to the page showing now, using the class each index holds in the
        // fragments list.
        if(viewPager.getCurrentItem() == 0)
            ((ResultListFragment)fragments.get(0)).filterResults(fromDateCalendar.getTime(), toDateCalendar.getTime());
        else
            ((ReportListFragment)fragments.get(1)).filterReports(fromDateCalendar.getTime(), toDateCalendar.getTime());
    }

    /**
     * A call for a page other than the one showing is ignored, so a background page cannot enable
     * controls on the visible one.
     */
    public void enableSearch(int pos) {
        if(pos != viewPager.getCurrentItem())
            return;

        searchText.setClickable(true);
        searchText.setTextColor(getResources().getColor(R.color.green));
        fromDateText.setClickable(true);
        toDateText.setClickable(true);
    }

    /**
     * Same current-page guard as enableSearch. It also greys the search label.
     */
    public void disableSearch(int pos) {
        if(pos != viewPager.getCurrentItem())
            return;

        searchText.setClickable(false);
        searchText.setTextColor(getResources().getColor(R.color.gray_text));
        fromDateText.setClickable(false);
        toDateText.setClickable(false);
    }

    @Override
    protected boolean canScroll() {
        return false;
    }

    private class ReportPagerAdapter extends FragmentPagerAdapter {

        /**
         * Creates the two fragments in a fixed order. That order is what queryReports and the
         * radio mapping rely on.
         */
        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments = new ArrayList<BaseFragment>();
            fragments.add(new ResultListFragment());
            fragments.add(new ReportListFragment());
        }

        @Override
        public Fragment getItem(int i) {

            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the fragment manager hands back the restored page, which then
            // replaces the unattached one in the list.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Always 2, the size of the list filled in the constructor.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
