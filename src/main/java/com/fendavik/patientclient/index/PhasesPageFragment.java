package com.fendavik.patientclient.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseAbsLazyFragment;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.entity.PhasesMatter;
import com.umeng.analytics.MobclickAgent;

public class PhasesPageFragment extends BaseAbsLazyFragment {

	private TextView descriptionView;

	private TextView moreView;

	public static PhasesPageFragment newInstance(final PhasesMatter arg) {
		final PhasesPageFragment fragment = new PhasesPageFragment();
		final Bundle bundle = new Bundle();
		bundle.putSerializable("arg", arg);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override 
	protected void loadData() {
	    // Nothing is fetched, because everything comes from the argument bundle. Setting the flag
	    // stops the lazy base class from calling again.
	    dataLoaded = true;
	}

	@Override 
	protected void initView(final View view) {
		this.descriptionView = (TextView) view.findViewById(R.id.tv_description);
		this.moreView = (TextView) view.findViewById(R.id.tv_more);
		final PhasesMatter matter = (PhasesMatter) this.getArguments().getSerializable("arg");
		// With no argument the view keeps its layout text and gets no click handler.
		if (matter == null) {
			return;
		}
		this.descriptionView.setText(matter.getMatterDesc());
		((View) this.moreView.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(final View v) {
				MobclickAgent.onEvent(PhasesPageFragment.this.getActivity().getApplicationContext(),"PV_UV_TreatmentProcess_AttentionDetail");
				final Intent intent = new Intent(PhasesPageFragment.this.getActivity(), HtmlActivity.class);
				intent.putExtra("url", matter.getContentUrl());
				intent.putExtra("title", matter.getMatterTitle());
				PhasesPageFragment.this.startActivity(intent);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_page_phases;
	}
}
