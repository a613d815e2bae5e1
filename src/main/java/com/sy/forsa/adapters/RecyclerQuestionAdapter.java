/*
 * Renders a questionnaire: each row shows a numbered label, the question text and an editable
 * answer field. Typing writes the answer straight back into the Question object, so getQuestions
 * hands back the filled-in answers from the same list. Validation display is driven by each
 * Question's apply flag: a caller sets it through applyBtnClicked and a later bind paints
 * required, empty answers red with a message, while any edit turns the row orange again.
 */
package com.sy.forsa.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sy.forsa.R;
import com.sy.forsa.models.Question;
import com.sy.forsa.utils.Utils;

import java.util.List;

public class RecyclerQuestionAdapter extends RecyclerView.Adapter<RecyclerQuestionAdapter.MyViewHolder> {
    private List<Question> list;
    private Context context;

    public RecyclerQuestionAdapter(Context context, List<Question> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recycler_question_item, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Question item = list.get(position);
        // Each holder stays bound to one position, so the TextWatcher added below is never
        // attached to a holder showing a different question.
        holder.setIsRecyclable(false);
        // The label is the resource text followed by the 1-based position; position 0 gives that
        // text with "1" appended.
        String qNumberText = context.getResources().getString(R.string.questionNum) + (position + 1);
        String optionalText = context.getResources().getString(R.string.optional);

        if (item.isRequired()) {
            holder.questionNumber.setText(qNumberText);
        } else {
            // Optional questions pass both the number label and the optional text to the Utils
            // italic helper instead of setting plain text.
            Utils.getInstance(context).setStyleItalicText(holder.questionNumber, qNumberText, optionalText);
        }
        // The saved answer is set before the watcher is attached, so restoring it neither clears
        // error styling nor writes back.
        holder.answer.setText(item.getAnswer());
        holder.question.setText(item.getText());

        holder.answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit removes the required message and repaints the row orange, undoing the
                // red error look set after apply.
                holder.requiredView.setText("");
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorOrange));
                holder.questionNumber.setTextColor(context.getResources().getColor(R.color.colorOrange));
                String text = holder.answer.getText().toString();
                // An answer that starts with a space or newline is wiped entirely; the nested
                // setText fires the watcher again with empty text, which then passes.
                if (text.startsWith(" ") || text.startsWith("\n"))
                    holder.answer.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the full field text into the Question after every change, including the
                // wipe above.
                item.setAnswer(holder.answer.getText().toString());
            }
        });
        // Errors show only once the apply flag is set and the question is required; the field text
        // checked here equals the Question's stored answer.
        if (item.isApplyBtnClicked()) {
            if (item.isRequired() && TextUtils.isEmpty(holder.answer.getText().toString())) {
                holder.layout.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));
                holder.questionNumber.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                holder.requiredView.setText(context.getResources().getString(R.string.fieldMustEntered));
                holder.requiredView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            }
        }
    }


    /**
     * Returns the backing list itself, carrying the answers written by the watcher.
     */
    public List<Question> getQuestions() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setItem(List<Question> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on one question without notifying, so the styling appears at the next bind;
     * the index must lie inside the list or List.get throws.
     */
    public void applyBtnClicked(boolean clicked, int index) {
        list.get(index).setApplyBtnClicked(clicked);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView question;
        EditText answer;
        TextView questionNumber;
        TextView requiredView;
        View layout;
        View mainView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
            questionNumber = itemView.findViewById(R.id.questionNumber);
            requiredView = itemView.findViewById(R.id.required_view);
            layout = itemView.findViewById(R.id.view_layout);
            mainView = itemView;
        }
    }
}
