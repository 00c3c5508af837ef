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

import com.welrotor.diamondcoming.isavemoney.MainActivityListener;
import com.welrotor.diamondcoming.isavemoney.R;

import s.a.m.TextShaderFactory;
import s.c.a.b.i.CloseClickListener;
import s.c.a.b.i.DeleteClickListener;

/**
 * Bottom-sheet menu of budget actions; plain items report their view id to the listener and then
 * close the dialog.
 */
public class MoreActionsDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Marker type; onClick casts the listener to MainActivityListener, so the object set here must
     * also implement that.
     */
    public interface MoreActionsListener {};

    public MoreActionsListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ConstraintLayout constraintLayout = new ConstraintLayout(l());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        constraintLayout.setLayoutParams(params);

        AlertDialog.Builder builder = new AlertDialog.Builder(o());
        LayoutInflater inflater = l().getLayoutInflater();
        View v = inflater.inflate(R.layout.bottom_sheet,null);

        v.findViewById(R.id.clone_budget).setOnClickListener(this);
        v.findViewById(R.id.settings_budget).setOnClickListener(this);
        v.findViewById(R.id.export_budget).setOnClickListener(this);
        v.findViewById(R.id.import_budget).setOnClickListener(this);
        v.findViewById(R.id.day_book_budget).setOnClickListener(this);
        v.findViewById(R.id.transfer_budget).setOnClickListener(this);
        v.findViewById(R.id.view_chart).setOnClickListener(this);
        // Delete and close use their own listeners, not onClick, so they are not forwarded through
        // the id callback.
        v.findViewById(R.id.delete_budget).setOnClickListener(new DeleteClickListener(this));

        TextView txtMore = (TextView) v.findViewById(R.id.txt_more);
        Context context = o();
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", 0);
        sharedPreferences.edit();
        new BackupManager(context);
        // The "more" title is painted with a shader chosen by the stored theme preference, 0 when
        // none is stored.
        Shader textShader = TextShaderFactory.createShader(o(),txtMore, o().getResources().getString(R.string.txt_bottom_sheet_more),
                o().getResources().getString(R.string.txt_bottom_sheet_more).length(),
                sharedPreferences.getInt("pref_theme_choose",0));
        txtMore.getPaint().setShader(textShader);


        v.findViewById(R.id.re_close).setOnClickListener(new CloseClickListener(this));

        builder.setView(v);

        return  builder.create();
    }

    @Override
    public void n0() {
        super.n0();
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this handler is expected to be a TextView, or the cast throws.
        TextView clickedView = (TextView) view;

        ((MainActivityListener) listener).onActionSelected(clickedView.getId());

        MoreActionsDialogFragment.this.M0(false, false);
    }
}
