package com.kw.lib_common.mvp.ui.other;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.kw.lib_common.DialogThemeIds;
import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.utils.AndroidUtils;

/**
 * 提示框
 */
public class HintDialog extends Dialog {
    /**
     * One static dialog is shared by every HintDialog object. The instance methods act on it, not
     * on this.
     */
    private static HintDialog instance = null;
    private Context context = null;

    public HintDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HintDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static HintDialog create(Context context) {
        // Always builds a new dialog and overwrites the static instance, closing one that is showing on a
        // screen still open.
        if (instance != null && instance.isShowing() && !AndroidUtils.isActivityDestroyed(instance.context)) {
            instance.dismiss();
        }
        instance = new HintDialog(context, DialogThemeIds.CommonDialog);
        instance.setContentView(LayoutIds.dialog_hint);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.setCanceledOnTouchOutside(false);
        // The window is sized to the full display size so the dialog covers the whole screen.
        Display d = instance.getWindow().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = instance.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = d.getHeight();   //高度设置为屏幕高度
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        instance.getWindow().setAttributes(p);     //设置生效

        return instance;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back means the dialog cannot be closed this way, and touch outside is off
            // too. It closes only through dismissHint.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance == null) {
            return;
        }

    }

    /**
     * 标题
     *
     * @param text 要显示的文字
     */
    private HintDialog setTitleText(String text) {
        // Looks up the view on the static instance, not on this.
        TextView textView = (TextView) instance.findViewById(ResourceIds.hint_title);
        if (textView != null) {
            textView.setText(text);
        }
        return instance;
    }

    /**
     * 提示信息
     *
     * @param text 要显示的文字
     */
    private HintDialog setMessageText(String text) {
        TextView textView = (TextView) instance.findViewById(ResourceIds.hint_message);
        if (textView != null) {
            textView.setText(text);
        }
        return instance;
    }

    public void dismissHint() {
        if (instance != null) {
            instance.dismiss();
            // Clearing the static instance makes the next showHint build a new dialog.
            instance = null;
        }
    }

    /**
     * 确定按钮点击事件
     *
     * @param listener 监听
     */
    public void setConfirmListener(android.view.View.OnClickListener listener) {
        // The static instance must exist, which means after create or showHint, before this is
        // called.
        TextView sureTxt = (TextView) instance.findViewById(ResourceIds.sure_txt);
        sureTxt.setOnClickListener(listener);
    }

    /**
     * 取消按钮点击事件
     *
     * @param listener 监听
     */
    public void setCancelListener(android.view.View.OnClickListener listener) {
        TextView cancelTxt = (TextView) instance.findViewById(ResourceIds.cancel_txt);
        cancelTxt.setOnClickListener(listener);
    }

    /**
     * 显示对话框
     *
     * @param message 提示信息
     * @param title   标题
     */
    public void showHint(String message, String title) {
        // A new dialog is built only if none exists or its screen is finishing or destroyed. Title
        // and message are set every time.
        if (instance == null || AndroidUtils.isActivityDestroyed(instance.context)) {
            instance = create(context);
        }
        instance.setMessageText(message);
        instance.setTitleText(title);
        instance.show();
    }
}
