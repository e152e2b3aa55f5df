/*
 * Image carousel: a ViewPager over ImageViews that Glide loads from Ads picture URLs, plus a row
 * of dot indicators and an auto-advance every 5 seconds. setAds or setAdsAndRefresh copies the
 * list and wraps it with a copy of the last item in front and a copy of the first at the end.
 * rebuildIndicators then recreates the page views and dots, refreshes the adapter and starts the
 * timer. When the pager settles on a copy, it jumps without animation to the matching real page,
 * which gives endless scrolling. Touching the pager stops the timer, and lifting the finger
 * restarts it.
 */
package com.fendavik.patientclient.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.util.AppUtils;
import com.fendavik.patientclient.entity.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 *
 * 	1.在布局文件中添加SlideShowView控件
 *  2.在Activity的onCreate方法中调用slideShowView.setAds()方法初始化数据
 *	3.在Activity的onDestory方法中调用slideShowView.stopAutoPlay()停止轮播
 */
public class SlideShowView extends FrameLayout {

	private ViewPager viewPager;
	// 装点点的容器
	private LinearLayout dotLayout;
	// 小灰点的布局样式
	private int unfocusedDotRes;
	// 小蓝点的布局样式
	private int focusedDotRes;
	// 轮播图片的集合
	private List<ImageView> list = new ArrayList<>();
	// 当前页的位置
	private int currentPosition = 0;
	// 图片资源的数据源
	private List<Ads> ads = new ArrayList<>();
	/**
	 * False means the timer has not yet ticked since it was started; the first tick only sets it,
	 * so pages start advancing one interval later. startAutoPlay does nothing while this is true.
	 */
	private boolean isPaused;
	// 切换页面
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Page changes go through this handler, so setCurrentItem runs on the thread that
			// created the view.
			viewPager.setCurrentItem(currentPosition);
		}
	};

	private final CountDownTimer autoPlayTimer = new SlideTimer();

	private Context context;

	public class SlideTimer extends CountDownTimer {

		public SlideTimer()
		{
			// The run time is Integer.MAX_VALUE milliseconds with a 5000 ms interval, so the timer
			// keeps ticking until it is cancelled.
			super(2147483647, 5000);
		}

		@Override
		public void onFinish() {
			isPaused = false;
		}

		@Override
		public void onTick(long arg0) {

			if (!isPaused) {
				isPaused = true;
				return;
			}

			currentPosition ++;

			// Wrapping to 0 lands on the copy of the last image; once scrolling settles,
			// onPageScrollStateChanged jumps to the real last page.
			if (currentPosition >= list.size()) {
				currentPosition = 0;
			}

			pageHandler.obtainMessage().sendToTarget();
		}
	}

	public SlideShowView(Context context){
		this(context, null);
	}
	/**
	 * 构造器，用于初始化控件
	 *
	 * @param context
	 * @param attrs
	 */
	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// 初始化ui
		LayoutInflater.from(context).inflate(R.layout.activity_layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		// 绑定数据源 和适配器
		AdsPagerAdapter pagerAdapter = new AdsPagerAdapter(list);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		// The listener returns false so the ViewPager still handles the swipe; it only pauses
		// autoplay while the finger is down and restarts it on up or cancel.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						stopAutoPlay();
						break;
					case MotionEvent.ACTION_MOVE:
						stopAutoPlay();
						break;
					case MotionEvent.ACTION_UP:
						startAutoPlay();
						break;
					case MotionEvent.ACTION_CANCEL:
						startAutoPlay();
						break;
					default:
						break;

				}
				return false;
			}
		});
	}

	/**
	 * 重新构建点
	 * @param showRight
	 */
	private void rebuildIndicators(boolean showRight) {

		//清空集合
		list.clear();

		// 获取装点点的LinearLayout
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		if(showRight){
			focusedDotRes = R.drawable.start_page_indicator_focused;
			unfocusedDotRes = R.drawable.start_page_indicator_gray_focused;
			dotLayout.setGravity(Gravity.RIGHT);
		}
		else {
			focusedDotRes = R.drawable.start_page_indicator;
			unfocusedDotRes = R.drawable.start_page_indicator_focused;
			dotLayout.setGravity(Gravity.CENTER);
		}

		int size = ads.size();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			list.add(imageView);
			// 首尾两页是循环用的副本，不加点
			if (size <= 1 || (i != 0 && i != size - 1)) {
				ImageView dot = new ImageView(context);
				dot.setBackgroundResource(unfocusedDotRes);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.leftMargin = 4;
				lParams.rightMargin = 4;
				dotLayout.addView(dot, lParams);
			}
		}
		// With only one page the dots are hidden but still keep their space.
		if (ads.size() > 1) {
			dotLayout.setVisibility(View.VISIBLE);
		}
		else{
			dotLayout.setVisibility(View.INVISIBLE);
		}

		//刷新dapter
		AdsPagerAdapter pagerAdapter = (AdsPagerAdapter) viewPager.getAdapter();
		// The adapter holds this same list object, so the notification sees the rebuilt views, and
		// POSITION_NONE in getItemPosition makes every page re-instantiate.
		pagerAdapter.notifyDataSetChanged();
        // Page 1 is the first real image once the copies are added.
        viewPager.setCurrentItem(1);
		// 设置第一个点点高亮显示
		dotLayout.getChildAt(0).setBackgroundResource(focusedDotRes);
		startAutoPlay();
	}

	/**
	 * 停止滚动 一般用于在onDestory方法中调用
	 */
	public void stopAutoPlay() {

		isPaused = false;

		if (autoPlayTimer != null)
		{
			autoPlayTimer.cancel();
		}
	}

	/**
	 * 开始滚动
	 */
	public void startAutoPlay()
	{
		if (isPaused)
		{
			return;
		}

		autoPlayTimer.start();
	}

	/**
	 * 绑定数据
	 *
	 * @param adsList
	 */
	public void setAds(List<Ads> adsList) {
		setAdsAndRefresh(adsList,false);
	}

	public void setAdsAndRefresh(List<Ads> adsList,boolean adjustTextAlign){
		// Null or empty input becomes one placeholder Ads, so the pager always has at least one
		// page.
		if(adsList == null || adsList.size() == 0)
		{
			adsList = new ArrayList<>();
			adsList.add(new Ads());
		}
		stopAutoPlay();
		// 获取数据源
		ads.clear();
		ads.addAll(adsList);
		// For example, [A,B] becomes [B,A,B,A].
		if(adsList.size() > 1){
			ads.add(adsList.get(0));
			ads.add(0, adsList.get(adsList.size() - 1));
		}
		rebuildIndicators(adjustTextAlign);
	}

	private class AdsPagerAdapter extends PagerAdapter {
		private List<ImageView> pageViews;

		public AdsPagerAdapter(List<ImageView> list) {
			this.pageViews = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each instantiate reloads the image and resets the click listener; the position
			// indexes both ads and pageViews, which have the same length after rebuildIndicators.
			ImageView imageView = pageViews.get(position);

			//加载用了Glide外部库
			Glide.with(context)
					.load(ads.get(position).getPictureUrl())
					.placeholder(R.drawable.adv_default)
					.dontAnimate()
					.into(imageView);

			//设置广告的点击事件
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
					Ads ads2 = ads.get(position);
					// The Ads on this page decides where a tap leads through its skip type and
					// link; the context is cast to Activity, and any exception is only printed.
					AppUtils.openServiceByKey((Activity)context, ads2.getSkipType(), ads2.getLinkUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * viewpager页面改变监听器
	 *
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		// viewpager页面滚动调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// viewpager页面选中时调用
		@Override
		public void onPageSelected(int arg0) {
			// 指向当前点
			currentPosition = arg0;
			// 移动小点
			int i = currentPosition-1 > dotLayout.getChildCount() - 1 ? 0 : currentPosition-1;
			// Together with the line above, page p lights dot p-1, the trailing copy lights dot 0
			// and page 0 lights the last dot: with five pages and three dots, page 4 lights dot 0
			// and page 0 lights dot 2.
			if (currentPosition-1 < 0) {
				i = dotLayout.getChildCount() - 1;
			}

			if (i < dotLayout.getChildCount() && i >= 0) {
				for (int j = 0; j < dotLayout.getChildCount(); j++) {
					if (j == i) {
						dotLayout.getChildAt(j).setBackgroundResource(
								focusedDotRes);
					} else {
						dotLayout.getChildAt(j).setBackgroundResource(
								unfocusedDotRes);
					}
				}
			}

		}

		// viewpager滚动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// 在viewpager页面首页不滚动时，判断当前选中点的位置，变成最后一个或者倒数第二个图片
			if (arg0 == 0) {
				// This runs only when scrolling becomes idle: on the trailing copy it jumps to
				// page 1, and on page 0 it jumps to count-2, which shows the same image; false
				// skips the animation, so the switch is not seen.
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1) {
					viewPager.setCurrentItem(1, false);
				} else if (viewPager.getCurrentItem() == 0) {
					viewPager.setCurrentItem(
							viewPager.getAdapter().getCount() - 2, false);
				}
			}

		}
	}

}
