/*
 * Shows one month as a grid of day cells with previous and next buttons, a title and optional dots
 * for scheduled days. refreshView rebuilds the shared dateList from defaultDate, the optional min
 * and max bounds, today and scheduleList, and DateAdapter draws each cell from that list by
 * position. Button clicks move defaultDate by a month and rebuild. Grid clicks write into
 * selectedDate, redraw, then notify the listener. initView must run before refreshView, because
 * refreshView touches the inflated views and the adapter.
 */
package com.fendavik.patientclient.view.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.patientclient.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {
	
	private TextView titleView;
	private ImageView nextButton;
	private ImageView lastButton;
	private GridView calendarGrid;
	private DateAdapter dateAdapter;
	
	private Context context;

	/**
	 * Formats the title from defaultDate as four-digit year and two-digit month.
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");

	/**
	 * Cells in display order: padding days of the previous month, each day of the shown month,
	 * then padding days of the next month. The adapter position indexes this list directly.
	 */
	private List<DateMode> dateList;

	// month currently shown
	private Calendar defaultDate;
	/**
	 * Item clicks set fields on this instance in place, so a Calendar passed to setSelectedDate is
	 * itself changed.
	 */
	private Calendar selectedDate;
	private Calendar today;
	private Calendar maxDate;
	private Calendar minDate;

	private OnDateSelectedListener dateSelectedListener;
	private OnMonthChangedListener monthChangedListener;

	// days marked with a dot
	private List<Calendar> scheduleList;
	
	public interface OnDateSelectedListener {
		public void onDateSelected(DateMode date);
	}

	public interface OnMonthChangedListener {
		public void onMonthChanged(Calendar month);
	}
	
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();

	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CalendarView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	public List<DateMode> getDateList() {
		return dateList;
	}
	
	/**
	 * Created lazily so setDefaultDate works before the first refreshView.
	 */
	public Calendar getDefaultDate() {
		if(defaultDate == null) {
			defaultDate = Calendar.getInstance();
		}
		return defaultDate;
	}
	
	public OnDateSelectedListener getOnDateSelectedListener() {
		return dateSelectedListener;
	}
	
	public OnMonthChangedListener getOnMonthChangedListener() {
		return monthChangedListener;
	}
	
	public List<Calendar> getScheduleList() {
		if(scheduleList == null) {
			scheduleList = new ArrayList<Calendar>();
		}
		return scheduleList;
	}
	
	public Calendar getSelectedDate() {
		return selectedDate;
	}

	
	/**
	 * A null date is ignored. Otherwise it moves the shown month to the month of the date and
	 * rebuilds the grid.
	 */
	public void setDate(Date date) {
		if(date == null) {
			return ;
		}
		setDefaultDate(date);
		refreshView();
	}
	
	/**
	 * Nothing is redrawn here, and the next refreshView clears and refills whatever list is set.
	 */
	public void setDateList(List<DateMode> dateList) {
		this.dateList = dateList;
	}
	
	
	public void setDefaultDate(Date date) {
		getDefaultDate().setTime(date);
	}
	
	/**
	 * Copies the instant into the view's own Calendar and moves it to 23:59, so the last day still
	 * counts as in range. Seconds and milliseconds come from the argument.
	 */
	public void setMaxDate(Calendar maxDate) {
		if(this.maxDate == null) {
			this.maxDate = Calendar.getInstance();
		}
		this.maxDate.setTime(maxDate.getTime());
		this.maxDate.set(Calendar.HOUR_OF_DAY, 23);
		this.maxDate.set(Calendar.MINUTE, 59);
	}
	
	/**
	 * Copies the instant and moves it to 00:00 of that day, so a cell for that day, which is
	 * compared at 23:59, is not before the bound.
	 */
	public void setMinDate(Calendar minDate) {
		if(this.minDate == null) {
			this.minDate = Calendar.getInstance();
		}
		this.minDate.setTime(minDate.getTime());
		this.minDate.set(Calendar.HOUR_OF_DAY, 0);
		this.minDate.set(Calendar.MINUTE, 0);
	}
	
	public void setOnDateSelectedListener(OnDateSelectedListener dateSelectedListener) {
		this.dateSelectedListener = dateSelectedListener;
	}
	
	public void setOnMonthChangedListener(OnMonthChangedListener monthChangedListener) {
		this.monthChangedListener = monthChangedListener;
	}
	
	/**
	 * Does not redraw. setDate(List) sets the list and rebuilds.
	 */
	public void setScheduleList(List<Calendar> scheduleList) {
		this.scheduleList = scheduleList;
	}
	
	public void setSelectedDate(Calendar selectedDate) {
		this.selectedDate = selectedDate;
	}

	
	/**
	 * The final refreshView creates defaultDate and selectedDate, which the click handlers below
	 * use without null checks.
	 */
	public void initView() {
		setOrientation(VERTICAL);
		View viewContent = LayoutInflater.from(context).inflate(R.layout.calendarview_mian, null);
		calendarGrid = (GridView) viewContent.findViewById(R.id.gride_calendar);
		titleView = (TextView) viewContent.findViewById(R.id.text_title);
		nextButton = (ImageView) viewContent.findViewById(R.id.img_next);
		lastButton = (ImageView) viewContent.findViewById(R.id.img_last);
		
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener receives the defaultDate instance itself, so changing it changes
				// the shown month on the next refresh.
				defaultDate.add(Calendar.MONTH, 1);
				refreshView();
				if(monthChangedListener != null) {
					monthChangedListener.onMonthChanged(defaultDate);
				}
			}
		});
		
		lastButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				defaultDate.add(Calendar.MONTH, -1);
				refreshView();
				if(monthChangedListener != null) {
					monthChangedListener.onMonthChanged(defaultDate);
				}
			}
			
		});
		
		dateAdapter = new DateAdapter();
		calendarGrid.setAdapter(dateAdapter);
		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Padding cells are always out of range, so clicks on days of the neighbouring
				// months do nothing.
				DateMode dateMode = dateList.get(position);
				if(dateMode.isOutOfDate()) {
					return;
				}
				// Only year, month and day are set. The time of day is kept. Redrawing moves the
				// highlight.
				selectedDate.set(Calendar.YEAR, dateMode.getYear());
				selectedDate.set(Calendar.MONTH, dateMode.getMonth());
				selectedDate.set(Calendar.DAY_OF_MONTH, dateMode.getDayOfMonth());
				dateAdapter.notifyDataSetChanged();
				if(dateSelectedListener != null) {
					dateSelectedListener.onDateSelected(dateList.get(position));
				}
			}
		});
		this.addView(viewContent);
		refreshView();
	}
	
	/**
	 * Rebuilds the day cells for the month of the default date.
	 */
	public void refreshView() {
		if(dateList == null) {
			dateList = new ArrayList<DateMode>();
		} 
		if(today == null) {
			today = Calendar.getInstance();
		} 
		if(selectedDate == null) {
			selectedDate = Calendar.getInstance();
		} 
		if(defaultDate == null) {
			defaultDate = Calendar.getInstance();
		}
		
		titleView.setText(monthFormat.format(defaultDate.getTime()));
		dateList.clear();
		// Hides the next button while the shown month is the max month, so paging forward stops
		// there. The min check does the same for the previous button.
		if(maxDate != null && maxDate.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR) && maxDate.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		if(minDate != null && minDate.get(Calendar.YEAR) == defaultDate.get(Calendar.YEAR) && minDate.get(Calendar.MONTH) == defaultDate.get(Calendar.MONTH)) {
			lastButton.setVisibility(View.INVISIBLE);
		} else {
			lastButton.setVisibility(View.VISIBLE);
		}
		
		Calendar first = (Calendar) defaultDate.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		
		int dayInMonth = defaultDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// Each day is compared at 23:59:00.000. With maxDate on the 20th at 23:59:30, the 20th is
		// not after it and stays in range, and the 21st is after it. With minDate on the 5th at
		// 00:00:xx, the 5th at 23:59 is not before it.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		
		for (int i = 1; i <= dayInMonth; i++) {
			DateMode dateMode = new DateMode();
			dateMode.setDayOfMonth(i);
			dateMode.setMonth(defaultDate.get(Calendar.MONTH));
			dateMode.setYear(defaultDate.get(Calendar.YEAR));
			
			// A cell counts as today only if year, month and day all match.
			if(today.get(Calendar.YEAR) == dateMode.getYear() && today.get(Calendar.MONTH) == dateMode.getMonth() && today.get(Calendar.DAY_OF_MONTH) == dateMode.getDayOfMonth()) {
				dateMode.setToday(true);
			} else {
				dateMode.setToday(false);
			}
			
			cal.set(Calendar.YEAR, dateMode.getYear());
			cal.set(Calendar.MONTH, dateMode.getMonth());
			cal.set(Calendar.DAY_OF_MONTH, dateMode.getDayOfMonth());
			
			if(maxDate != null && cal.compareTo(maxDate) > 0) {
				dateMode.setOutOfDate(true);
			} else if(minDate != null && cal.compareTo(minDate) < 0) {
				dateMode.setOutOfDate(true);
			} 
			
			if(scheduleList != null) {
				for (int j = 0; j < scheduleList.size(); j++) {
					Calendar schedule = scheduleList.get(j);
					// Matches on year, month and day only, and stops at the first hit, so
					// duplicate entries still give one dot.
					if(schedule.get(Calendar.YEAR) == dateMode.getYear() && schedule.get(Calendar.MONTH) == dateMode.getMonth() && schedule.get(Calendar.DAY_OF_MONTH) == dateMode.getDayOfMonth()) {
						dateMode.setOnSchedule(true);
						break;
					}
				}
			}
			dateList.add(dateMode);
		}
		
		// pad the first week with days of the previous month back to Sunday
		while (first.get(Calendar.DAY_OF_WEEK) != 1) {
			// For a month starting on Wednesday (DAY_OF_WEEK 4), this steps back three times. It
			// inserts Tuesday, Monday and Sunday at index 0, so Sunday ends up first.
			first.add(Calendar.DAY_OF_YEAR, -1);
			DateMode dateMode = new DateMode();
			dateMode.setDayOfMonth(first.get(Calendar.DAY_OF_MONTH));
			dateMode.setOutOfDate(true);
			dateMode.setMonth(first.get(Calendar.MONTH));
			dateList.add(0, dateMode);
		}
		
		// pad the last week with days of the next month up to Saturday
		Calendar end = (Calendar) defaultDate.clone();
		end.set(Calendar.DAY_OF_MONTH, dayInMonth);
		// For a month ending on Thursday (5), this appends Friday and Saturday, so the list always
		// holds whole Sunday-to-Saturday weeks.
		while (end.get(Calendar.DAY_OF_WEEK) != 7) {
			end.add(Calendar.DAY_OF_YEAR, 1);
			DateMode dateMode = new DateMode();
			dateMode.setDayOfMonth(end.get(Calendar.DAY_OF_MONTH));
			dateMode.setOutOfDate(true);
			dateMode.setMonth(end.get(Calendar.MONTH));
			dateList.add(dateMode);
		}
		dateAdapter.notifyDataSetChanged();
	}

	/**
	 * @param date days to mark as scheduled
	 */
	public void setDate(List<Calendar> date) {
		// A null list is ignored. Otherwise it replaces the scheduled days and rebuilds.
		if(date == null) {
			return ;
		}
		setScheduleList(date);
		refreshView();
	}
	
	
	public class DateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while no list exists, so the grid shows nothing.
			return dateList == null ? 0 : dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList == null ? null : dateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled views keep their old state, so each branch below sets the text colour, the
			// dot image and the background.
			DateMode dateMode = dateList.get(position);
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.calendarview_item, null);
			}
			TextView dayTextView = (TextView) convertView.findViewById(R.id.text_day);
			ImageView dotView = (ImageView) convertView.findViewById(R.id.img_flag);
			
			dayTextView.setText(dateMode.getDayOfMonth() + "");
			
			if(dateMode.isOnSchedule()) {
				dotView.setVisibility(View.VISIBLE);
			} else {
				dotView.setVisibility(View.INVISIBLE);
			}
			
			// Today takes precedence over the selected day. The grey out-of-range colour only
			// applies when neither matches.
			if(dateMode.isToday()) {
				dayTextView.setTextColor(getResources().getColor(R.color.white));
				dotView.setImageResource(R.drawable.dot_white);
				((View) dotView.getParent()).setBackgroundColor(getResources().getColor(R.color.green));
			} else if(selectedDate.get(Calendar.YEAR) == dateMode.getYear() && selectedDate.get(Calendar.MONTH) == dateMode.getMonth() && selectedDate.get(Calendar.DAY_OF_MONTH) == dateMode.getDayOfMonth()) {
				dotView.setImageResource(R.drawable.dot_white);
				dayTextView.setTextColor(getResources().getColor(R.color.black));
				((View) dotView.getParent()).setBackgroundColor(Color.parseColor("#abd0bc"));
			} else {
				dotView.setImageResource(R.drawable.dot_green);
				if(dateMode.isOutOfDate()) {
					dayTextView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				} else {
					dayTextView.setTextColor(context.getResources().getColor(android.R.color.black));
				}
				((View) dotView.getParent()).setBackgroundColor(getResources().getColor(R.color.white));
			}
			
			return convertView;
		}

	}
}
