/*
 * Shows the quiz topics in a grid and lets the user toggle them. Selection is stored on the Topic
 * objects returned by getTopics through setSelected, not in the fragment. Each tap flips one
 * topic, redraws the grid through the inline adapter and rechecks whether Start is enabled. The
 * same check runs once at creation, so topics already selected enable Start at once.
 */
package com.melneren.quizlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Topic selection: a tap selects or unselects a topic; Start runs a quiz on the selected topics and
 * is enabled while at least one is selected.
 */
public class TopicsFragment extends Fragment {

    private List<Topic> topics;
    private View btnStart;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_topics, container, false);
        topics = ((QuizActivity) getActivity()).getQuiz().getTopics();

        btnStart = v.findViewById(R.id.btnStartTopics);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QuizActivity) getActivity()).startQuizTopic();
            }
        });

        // An anonymous adapter over topics; inflater is final so getView can use it. Positions
        // also serve as item ids.
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return topics.size();
            }

            @Override
            public Object getItem(int position) {
                return topics.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, and a reused convertView still has its old image, title and
                // check, so all three are reset on every call.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.row_topic, parent, false);
                }
                Topic topic = topics.get(position);
                ((ImageView) convertView.findViewById(R.id.imgTopic)).setImageResource(topic.getTopicImage());
                ((TextView) convertView.findViewById(R.id.tvTopicTitle)).setText(topic.getTopicTitle());
                // INVISIBLE rather than GONE keeps the check's space, so a cell is the same size
                // whether or not it is selected.
                convertView.findViewById(R.id.imgTopicCheck).setVisibility(topic.isSelected() ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }
        };

        GridView gridTopics = (GridView) v.findViewById(R.id.gridTopics);
        gridTopics.setAdapter(adapter);
        gridTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = topics.get(position);
                // A tap on a selected topic unselects it.
                topic.setSelected(!topic.isSelected());
                // The adapter has no per-row update, so every visible cell is redrawn.
                adapter.notifyDataSetChanged();
                updateStart();
            }
        });
        // Sets the starting state for topics that were selected before the screen opened.
        updateStart();
        return v;
    }

    /**
     * ORs every flag. With none selected, Start is disabled, and the first tap on any topic
     * enables it. An empty topic list leaves Start disabled.
     */
    private void updateStart() {
        boolean anySelected = false;
        for (Topic topic : topics) {
            anySelected |= topic.isSelected();
        }
        btnStart.setEnabled(anySelected);
    }
}
