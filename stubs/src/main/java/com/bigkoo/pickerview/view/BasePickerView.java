// Stand-in for Android-PickerView's BasePickerView (not served by a registry; see README): the base
// of the pickers, shown in a dialog whose content sits in a container layout that the caller may size.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePickerView {
    protected final Context context;
    private AlertDialog dialog;
    private FrameLayout container;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    /** Puts the picker's own content into the dialog that is being built. */
    protected abstract void build(AlertDialog.Builder builder);

    /** The picker's dialog, made once. */
    public Dialog getDialog() {
        if (dialog == null) {
            container = new FrameLayout(context);
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(container);
            build(builder);
            dialog = builder.create();
        }
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        getDialog();
        return container;
    }

    public void show() {
        getDialog().show();
    }
}
