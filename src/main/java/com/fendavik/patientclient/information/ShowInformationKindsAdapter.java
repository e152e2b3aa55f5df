package com.fendavik.patientclient.information;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.patientclient.R;
import com.fendavik.patientclient.util.PatientBinder;
import com.fendavik.patientclient.entity.Article;
import com.fendavik.patientclient.entity.Information;
import com.fendavik.patientclient.view.CircleImageView;

import java.util.List;

/**
 * Backs two kinds of row from two lists: type 1 and 2 read mlist (Information), and any other type
 * reads alist (Article).
 */
public class ShowInformationKindsAdapter extends BaseAdapter {

    private List<Information> mlist;
    private Activity context;
    private int type;
    private List<Article> alist;

    class ViewHolder {
        @ViewInject(R.id.showInformationKindsImg1)
        private ImageView icon1;

        @ViewInject(R.id.showInformationKindsName1)
        private TextView name1;

        @ViewInject(R.id.showInformationKindsIcon2)
        private CircleImageView icon2;

        @ViewInject(R.id.showInformationKindsName2)
        private TextView name2;

        @ViewInject(R.id.showInformationKindsLinearLayout2)
        private LinearLayout linearLayout2;

        @ViewInject(R.id.line_buttom_news)
        private View bottomLine;

        @ViewInject(R.id.informations_direction)
        private ImageView direction;
    }

    /**
     * Row height in pixels for type 1 rows. Only the second constructor sets it; the first leaves
     * it 0.
     */
    private int itemHieght;

    public ShowInformationKindsAdapter(Activity context, int type, List<Information> mlist, List<Article> alist) {
        this.type = type;
        this.mlist = mlist;
        this.alist=alist;
        this.context = context;
    }


    public ShowInformationKindsAdapter(Activity context, int type, List<Information> mlist, int itemHieght) {
        this.type = type;
        this.mlist = mlist;
        this.itemHieght = itemHieght;
        this.context = context;
    }

    public void ShowRefresh(){
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int count = 0;
        // A null list counts as 0 rows. getItem and getView then never index into a missing list.
        if (type == 1 || type == 2) {
            if (mlist != null) {
                count = mlist.size();
            }
        } else {
            if (alist != null)
            count = alist.size();
        }

        return count;
    }

    @Override
    public Object getItem(int i) {
        Object item = null;
        // Picks the same list getCount uses, so i is always within that list's size.
        if (type == 1 || type == 2) {
            item = mlist.get(i);
        } else {
           item=alist.get(i);
        }

        return item;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_information_item, null);
            // Only type 1 gets a fixed row height. Other types keep the height the inflated layout
            // gives them.
            if (type == 1) {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHieght));
            }
            ViewUtils.inject(viewHolder, view);
            // The holder is stored on the view, so recycled rows skip the injection at 116.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            if (type == 1) {
                Information info = mlist.get(i);
                viewHolder.name1.setText(info.getName());
                PatientBinder.loadPatientImage(context, info.getIcon(), viewHolder.icon1, 5);
            } else if (type == 2) {
                Information info = mlist.get(i);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.icon1.setVisibility(View.GONE);
                viewHolder.name1.setVisibility(View.GONE);
                viewHolder.linearLayout2.setVisibility(View.VISIBLE);
                viewHolder.name2.setText(info.getName());
                viewHolder.direction.setVisibility(View.VISIBLE);
                PatientBinder.loadPatientImage(context, info.getIcon(), viewHolder.icon2, 3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }
}
