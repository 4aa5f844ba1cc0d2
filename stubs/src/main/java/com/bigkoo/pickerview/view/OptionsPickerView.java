// Stand-in for Android-PickerView's OptionsPickerView (not served by a registry; see README): a
// picker of one list of options, shown as a dialog with the selected option checked; choosing an
// option reports its index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    /** Receives the index of the chosen option. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1);
    }

    private final List<T> options;
    private final OnOptionsSelectListener listener;
    private int selected = -1;

    public OptionsPickerView(Context context, List<T> options, OnOptionsSelectListener listener) {
        super(context);
        this.options = options;
        this.listener = listener;
    }

    /** The option checked when the picker shows. */
    public void setSelectOptions(int option) {
        selected = option;
    }

    @Override
    protected void build(AlertDialog.Builder builder) {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        builder.setSingleChoiceItems(labels, selected, (dialog, which) -> {
            dialog.dismiss();
            listener.onOptionsSelect(which);
        });
    }

    @Override
    public void show() {
        ListView list = ((AlertDialog) getDialog()).getListView();
        if (selected >= 0) {
            list.setItemChecked(selected, true);
        }
        super.show();
    }
}
