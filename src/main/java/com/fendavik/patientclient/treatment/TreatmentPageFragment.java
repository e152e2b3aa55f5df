/*
 * A lazily loaded page that shows one TreatmentAll's abstract description and hint, and opens
 * HtmlActivity at the entity's link when the container around the "more" text is tapped.
 * newInstance stores the entity in the argument bundle under "arg", and initView reads it back
 * from there. The fragment must therefore be built through newInstance, so that getArguments()
 * holds a bundle when initView runs.
 */
package com.fendavik.patientclient.treatment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.base.BaseAbsLazyFragment;
import com.fendavik.patientclient.base.HtmlActivity;
import com.fendavik.patientclient.entity.TreatmentAll;

public class TreatmentPageFragment extends BaseAbsLazyFragment {

    private TextView descriptionView;
    private TextView moreView;
    private TextView tipView;

    /**
     * The entity travels as a Serializable argument, so the page can be recreated from its
     * arguments.
     */
    public static TreatmentPageFragment newInstance(TreatmentAll treatmentAll) {

        Bundle args = new Bundle();
        args.putSerializable("arg", treatmentAll);
        TreatmentPageFragment fragment = new TreatmentPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here, because the data already arrives through the arguments, so the
        // base class's dataLoaded flag is set at once.
        dataLoaded=true;
    }

    @Override
    protected void initView(View rootView) {
        descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
        moreView = (TextView) rootView.findViewById(R.id.tv_more);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);

        final TreatmentAll treatmentAll = (TreatmentAll) getArguments().getSerializable("arg");
        // Without an entity, the texts stay as the layout defines them and no click handler is
        // attached.
        if (treatmentAll == null) {
            return;
        }
        descriptionView.setText(treatmentAll.getAbstractDesc());

        tipView.setText(treatmentAll.getHint());

        ((View) moreView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on moreView's parent, so a tap anywhere in that container
                // opens the page; the title extra is the fixed label 注意事项 (precautions).
                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                intent.putExtra("url",treatmentAll.getLinkURL());
                intent.putExtra("title","注意事项");
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page_treatment;
    }

}
