// Stand-in for Android-PickerView's OptionsPickerView (not served by a registry; see README): a
// picker of one list of options, shown as a dialog with the selected option checked; choosing an
// option reports its index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

public class OptionsPickerView<T> {
    /** Receives the index of the chosen option. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1);
    }

    private final Context context;
    private final List<T> options;
    private final OnOptionsSelectListener listener;
    private int selected = -1;

    public OptionsPickerView(Context context, List<T> options, OnOptionsSelectListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    /** The option checked when the picker shows. */
    public void setSelectOptions(int option) {
        selected = option;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selected, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onOptionsSelect(which);
                })
                .show();
    }
}
