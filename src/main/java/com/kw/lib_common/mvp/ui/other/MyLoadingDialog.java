/*
 * Shows a centered loading dialog that does not cancel on outside touch, kept in one static
 * instance shared by every MyLoadingDialog object. create always builds a new dialog and
 * overwrites that instance. showLoading reuses the instance unless its screen is finished or
 * destroyed, and dismissLoading closes and clears it. The back key is consumed and passed to
 * KeyEventDispatcher instead of closing the dialog.
 */
package com.kw.lib_common.mvp.ui.other;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.kw.lib_common.DialogThemeIds;
import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.callbacks.KeyEventDispatcher;
import com.kw.lib_common.utils.AndroidUtils;

/**
 * 耗时
 */
public class MyLoadingDialog extends Dialog {
    private static MyLoadingDialog instance = null;
    private Context context = null;

    public MyLoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static MyLoadingDialog create(Context context) {

        instance = new MyLoadingDialog(context, DialogThemeIds.CommonDialog);
        instance.setContentView(LayoutIds.dialog_loading);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.setCanceledOnTouchOutside(false);
        return instance;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyEventDispatcher.getInstance().dispatch(KeyEvent.KEYCODE_BACK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance == null) {
            return;
        }
        // Looks up the view on the shared instance rather than on this object, and restarts the
        // spinner animation on each focus change.
        CircularProgressView circularProgressBar = instance.findViewById(ResourceIds.progress_view);
        circularProgressBar.startAnimation();
    }

    public void dismissLoading() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    /**
     * Any MyLoadingDialog object can be used to call this, since it works on the static instance.
     * When a new dialog is needed, it is built from this object's context.
     */
    public void showLoading(String loadCont) {
        // Reuses the existing dialog unless its screen is finishing or destroyed, then creates a new one.
        if (instance == null || AndroidUtils.isActivityDestroyed(instance.context)) {
            instance = MyLoadingDialog.create(context);
        }
        instance.show();
    }
}
