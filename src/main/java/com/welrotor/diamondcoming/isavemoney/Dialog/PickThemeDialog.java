/*
 * Offers four theme choices as buttons labelled from the theme_skin string array. Each button gets
 * a PickThemeOptionListener carrying its own index from 0 to 3, which is the same index used to
 * read the name shown on that button.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import shared.app.main.ui.dialog.PickThemeOptionListener;

public class PickThemeDialog extends BaseForm {
    /**
     * Equals the index of the first button and of the first entry in themeNames.
     */
    public static final int DEFAULT_THEME_INDEX = 0;

    public Button theme0Button, theme1Button, theme2Button, theme3Button;

    public AlertDialog.Builder dialogBuilder;

    public String[] themeNames;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The array needs at least four entries; indexes 0 to 3 are read below, and a shorter
        // array throws ArrayIndexOutOfBoundsException while the dialog is built.
        themeNames = context.getResources().getStringArray(R.array.theme_skin);

        SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        BackupManager bmr = new BackupManager(context);

        dialogBuilder = new AlertDialog.Builder(requireActivity());

        FrameLayout item = (FrameLayout) requireActivity().getLayoutInflater().inflate(R.layout.pick_theme_dialog, null);

        theme0Button = item.findViewById(R.id.theme_0);
        theme0Button.setText(themeNames[0]);
        theme1Button = item.findViewById(R.id.theme_1);
        theme1Button.setText(themeNames[1]);
        theme2Button = item.findViewById(R.id.theme_2);
        theme2Button.setText(themeNames[2]);
        theme3Button = item.findViewById(R.id.theme_3);
        theme3Button.setText(themeNames[3]);

        // The index given to each listener must stay equal to the themeNames index used for that
        // button's label, or a button would show one theme's name and pass another's index.
        theme0Button.setOnClickListener(new PickThemeOptionListener(this, 0));

        theme1Button.setOnClickListener(new PickThemeOptionListener(this, 1));

        theme2Button.setOnClickListener(new PickThemeOptionListener(this, 2));

        theme3Button.setOnClickListener(new PickThemeOptionListener(this, 3));

        dialogBuilder.setView(item);

        return dialogBuilder.create();
    }
}
