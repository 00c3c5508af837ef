package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import core.base.outline.helpers.Helpers;
import core.money.data.models.QuestionAnswer;

import java.util.ArrayList;

/**
 * Shows the question text of each QuestionAnswer item in a single layout.
 */
public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>{

    public ArrayList<QuestionAnswer> items;

    public QuestionAnswer getItem(int position){
        return items.get(position);
    }

    /**
     * The context is not kept; the list is held by reference, not copied.
     */
    public QuestionAnswerAdapter(ArrayList<QuestionAnswer> items,Context context){
        this.items = items;
    }
    @Override
    public QuestionAnswerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = Helpers.inflate(viewGroup,R.layout.question_list, viewGroup, false);
        return new QuestionAnswerAdapter.ViewHolder(v);
    }
    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any recycled holder fits any position.
        return 0;
    }

    @Override
    public void onBindViewHolder(QuestionAnswerAdapter.ViewHolder viewHolder, int i) {
        final QuestionAnswer item = this.items.get(i);
        viewHolder.question.setText(item.text);
    }

    /**
     * Replaces the list reference, so later changes to the old list no longer reach the adapter.
     */
    public void reset(ArrayList<QuestionAnswer> items){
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
