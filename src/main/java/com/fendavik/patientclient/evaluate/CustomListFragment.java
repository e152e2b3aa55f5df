/*
 * Shows one questionnaire question as a title and a list of answer options, and records which
 * option the user taps. The question and its position arrive through the argument bundle built by
 * newInstance and are read back in onCreateView, which fills the option list before initList
 * builds the adapter over it. A tap cancels any pending auto-advance in the host, stores the
 * chosen option's uid in answerTopic, redraws the rows, and then reports answerTopic and the
 * question's position to the host through ListCallback.
 */
package com.fendavik.patientclient.evaluate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.patientclient.common.CommonAdapter;
import com.fendavik.patientclient.common.ViewHolder;
import com.fendavik.patientclient.entity.Evaluate2AnswerList;
import com.fendavik.patientclient.entity.Evaluate2Topic;
import com.fendavik.patientclient.entity.EvaluateAnswerList;
import com.fendavik.patientclient.entity.EvaluateTopic;

import java.util.ArrayList;
import java.util.List;

public class CustomListFragment extends Fragment {
    private static final String KEY_INDEX = "fragment_index";
    private static final String KEY_CURRENT_NUMBER = "fragment_currentNumber";
    /**
     * Host activity, set in onAttach only when it implements ListCallback; it stays null
     * otherwise, so every call through it is guarded.
     */
    private ListCallback listener;
    private EvaluateTopic topic;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<EvaluateAnswerList> answerList = new ArrayList<>();
    private CommonAdapter<EvaluateAnswerList> adapter;
    /**
     * Zero-based position of this question in the questionnaire; the host uses it to store the
     * answer in the matching slot.
     */
    private int currentNumber = 0;
    /**
     * The user's current choice; null until the first tap, then kept so that later taps replace
     * its answer list instead of creating a new object.
     */
    private Evaluate2Topic answerTopic;
    private ListView listView;
    private TextView titleView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ListCallback) {
            listener = (ListCallback) activity;
        } else {
            Throwable throwable = new Throwable("异常");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evaluate_fragment, container, false);
        titleView = (TextView) view.findViewById(R.id.text_mytitle);
        listView = (ListView) view.findViewById(R.id.list_title);
        Bundle data = getArguments();
        if(data != null) {
            currentNumber = data.getInt(KEY_CURRENT_NUMBER);
            topic = (EvaluateTopic) data.getSerializable(KEY_INDEX);
            // Options are copied only when the topic has them; otherwise the list stays empty and
            // the ListView shows no rows.
            if (topic.getAnswerList() != null) {
                answerList.clear();
                answerList.addAll(topic.getAnswerList());
            }
            titleView.setText(topic.getTitle());
        }
        // Runs after the arguments are read, so the adapter starts with the copied options.
        initList();
        return view;
    }

    /**
     * Passes the topic and index through arguments so that Android can restore them when it
     * re-creates the fragment.
     */
    public static CustomListFragment newInstance(EvaluateTopic topic, int currentNumber) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INDEX, topic);
        bundle.putInt(KEY_CURRENT_NUMBER, currentNumber);
        CustomListFragment fragment = new CustomListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initList() {
        adapter = new CommonAdapter<EvaluateAnswerList>(getActivity(), R.layout.activity_evaluate_test_item, answerList) {
            @Override
            public void convert(ViewHolder holder, final int position, List<EvaluateAnswerList> data) {
                TextView textView = (TextView) holder.findView(R.id.text_middle);
                TextView textContent = (TextView) holder.findView(R.id.text_content);
                LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_content);

                textView.setText(answerList.get(position).getMiddle());
                textContent.setText(answerList.get(position).getSuffix());
                // selectAnswer always stores exactly one uid, so a row is drawn green with white
                // text when its answerUid equals the stored one, and white with black text
                // otherwise.
                if (answerTopic != null) {
                    List<Evaluate2AnswerList> list = answerTopic.getAnswerList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAnswerUid() == answerList.get(position).getAnswerUid()) {
                            linearLayout.setBackgroundResource(R.color.green);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textContent.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            textView.setTextColor(getResources().getColor(R.color.text_black));
                            textContent.setTextColor(getResources().getColor(R.color.text_black));
                        }
                    }
                } else {
                    // Before any tap, every row gets a white background.
                    linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pending auto-advance from an earlier tap is cancelled first, so the pager does
                // not move while a new choice is being recorded; onAnswerSelected may then
                // schedule a fresh one.
                if (listener != null) {
                    listener.cancelAutoNext();
                }
                selectAnswer(position);
                if (listener != null) {
                    listener.onAnswerSelected(answerTopic, currentNumber);
                }
            }
        });
    }

    /**
     * Keeps the question single-choice: the answer list is replaced by a one-element list, so
     * tapping option 2 after option 0 leaves only option 2's uid. On the first tap answerTopic is
     * created with the topic's question uid. notifyDataSetChanged redraws the rows so that the
     * highlight moves to the tapped option.
     */
    public void selectAnswer(int position) {
        List<Evaluate2AnswerList> answerList1 = new ArrayList<>();
        answerList1.add(new Evaluate2AnswerList(answerList.get(position).getAnswerUid()));
        if (answerTopic != null) {
            answerTopic.setAnswerList(answerList1);
        } else {
            answerTopic = new Evaluate2Topic(topic.getQuestionUid(), answerList1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks the host activity implements; onAttach casts the activity to this type.
     */
    interface ListCallback {
        void onAnswerSelected(Evaluate2Topic answerTopic, int currentNumber);
        void cancelAutoNext();
    }
}
