/*
 * Shows each HelpEntry's text in a single row type; the list is held by reference, and reset swaps
 * it for another before redrawing every row.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.shared.view.helper.ViewHelper;
import model.HelpEntry;

import java.util.ArrayList;

/**
 * Shows the question text of each question (a help article) in a single layout.
 */
public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>{

    public ArrayList<HelpEntry> items;

    public HelpEntry getItem(int position){
        return items.get(position);
    }

    /**
     * The context argument is not kept; rows need only the entry text.
     */
    public QuestionAnswerAdapter(ArrayList<HelpEntry> items,Context context){
        this.items = items;
    }
    @Override
    public QuestionAnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = ViewHelper.inflate(viewGroup,R.layout.question_list, viewGroup, false);
        return new QuestionAnswerAdapter.ViewHolder(v);
    }
    @Override
    public int getItemViewType(int position) {
        // A single constant type lets every row share one pool of recycled holders.
        return 0;
    }

    @Override
    public void onBindViewHolder(QuestionAnswerAdapter.ViewHolder viewHolder, int i) {
        final HelpEntry item = this.items.get(i);
        viewHolder.question.setText(item.text);
    }

    public void reset(ArrayList<HelpEntry> items){
        // The new list replaces the old reference rather than being copied, so later changes to it
        // appear on the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question;

        public ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
        }
    }
}
