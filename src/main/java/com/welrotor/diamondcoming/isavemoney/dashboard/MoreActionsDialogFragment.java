/*
 * Shows a dialog listing actions for a budget. Seven rows share onClick, which passes the tapped
 * view's id to listener and then dismisses. Delete and close use listeners of their own. The
 * "more" heading is painted with a text shader chosen from the saved theme preference.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.modules.core.ui.dialogs.ShareNegativeListener;

import com.welrotor.diamondcoming.isavemoney.R;

import shared.core.ui.TextShaderFactory;

public class MoreActionsDialogFragment extends DialogFragment implements View.OnClickListener {

    /** The host, told the id of the row tapped. */
    public interface MoreActionsListener {
        void onActionSelected(int actionId);
    }

    /**
     * onClick calls this without a null check, so the host must set it before any of the seven
     * rows can be tapped.
     */
    public MoreActionsListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ConstraintLayout constraintLayout = new ConstraintLayout(requireActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        constraintLayout.setLayoutParams(params);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.bottom_sheet,null);

        v.findViewById(R.id.clone_budget).setOnClickListener(this);
        v.findViewById(R.id.settings_budget).setOnClickListener(this);
        v.findViewById(R.id.export_budget).setOnClickListener(this);
        v.findViewById(R.id.import_budget).setOnClickListener(this);
        v.findViewById(R.id.day_book_budget).setOnClickListener(this);
        v.findViewById(R.id.transfer_budget).setOnClickListener(this);
        v.findViewById(R.id.view_chart).setOnClickListener(this);
        // Delete and close use their own listeners, not onClick.
        v.findViewById(R.id.delete_budget).setOnClickListener(new DeleteClickListener(this));

        TextView txtMore = v.findViewById(R.id.txt_more);
        Context context = requireContext();
        // The theme choice defaults to 0 when it has never been saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        new BackupManager(context);
        // The shader is built from the heading text and its length together with the theme value.
        Shader textShader = TextShaderFactory.createShader(requireContext(),txtMore, requireContext().getResources().getString(R.string.txt_bottom_sheet_more),
                requireContext().getResources().getString(R.string.txt_bottom_sheet_more).length(),
                sharedPreferences.getInt("pref_theme_choose",0));
        txtMore.getPaint().setShader(textShader);


        v.findViewById(R.id.re_close).setOnClickListener(new ShareNegativeListener(this));

        builder.setView(v);

        return  builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Each view registered with this listener must be a TextView, or the cast throws
        // ClassCastException.
        TextView clickedView = (TextView) view;

        listener.onActionSelected(clickedView.getId());

        // The dialog closes only after the host has been told which action was chosen.
        dismiss();
    }
}
