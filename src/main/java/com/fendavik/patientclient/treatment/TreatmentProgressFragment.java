/*
 * A fragment form of the progress screen: it inflates the same layout as TreatmentProgressActivity
 * and finds its views by hand instead of by injection. createContentView inflates the root, hands
 * it to the base class, lets bindViews fill the three fields, then runs setupListeners, which
 * dereferences those fields, so that order must be kept. Only the name label, the WebView and the
 * more button are kept as fields; the other views bindViews looks up live only in locals of that
 * method.
 */
package com.fendavik.patientclient.treatment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseFragment;

/**
 * 我的进度
 *
 */
public class TreatmentProgressFragment extends BaseFragment {

    /**
     * 病例名称
     */
    private TextView processNameView;

    /**
     * 我的进度
     */
    private WebView webView;

    /**
     * 更多
     */
    private Button moreButton;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's XML layout parameters are not applied during
        // inflation.
        final View rootView = inflater.inflate(R.layout.activity_treatment_process, null);
        setContentView(rootView);
        bindViews(rootView);
        // Needs the fields set by bindViews just above; swapping the two calls would dereference
        // null views.
        setupListeners();

        return rootView;
    }

    public void setupListeners() {

        // The name label may take focus while the WebView may not, keeping focus away from the web
        // content.
        processNameView.setFocusable(true);
        webView.setFocusable(false);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Each lookup expects the id to exist in activity_treatment_process; a missing id gives null,
     * which setupListeners would then dereference for the three kept fields.
     */
    private void bindViews(View v) {
        processNameView = (TextView) v.findViewById(R.id.treatmentProcessName);
        TextView processStatusOneView = (TextView) v.findViewById(R.id.treatmentProcessStep);
        TextView processStatusOneTimeView = (TextView) v.findViewById(R.id.treatmentProcessDate);
        TextView processStatusOneDoctorView = (TextView) v.findViewById(R.id.treatmentProcessStepTitle);
        TextView processStatusNameOneView = (TextView) v.findViewById(R.id.treatmentProcessPrompt);
        TextView processStatusNameTwoView = (TextView) v.findViewById(R.id.treatmentProcessStatusNameTwo);
        TextView processStatusTwoView = (TextView) v.findViewById(R.id.treatmentProcessStep1);
        TextView processStep3View = (TextView) v.findViewById(R.id.treatmentProcessStep3);
        LinearLayout linearlayoutView = (LinearLayout) v.findViewById(R.id.treatmentProcessLinearlayout);
        webView = (WebView) v.findViewById(R.id.showMyAttentions);
        moreButton = (Button) v.findViewById(R.id.toMoreTreatmentProcess);
    }


}
