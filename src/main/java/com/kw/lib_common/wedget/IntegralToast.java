/*
 * A process-wide toast with a custom icon-and-text layout, built once from the application
 * context. showMessage updates the icon, text and gravity on every call. It calls show only when
 * the shown flag is clear, then starts a 2-second timer that clears the flag. Calls within that
 * window only change the views of the toast already shown.
 */
package com.kw.lib_common.wedget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;

/**
 * 完成奖励提示
 *
 */

public class IntegralToast {

    /**
     * Set on every getInstance call but read only when SingletonHolder first loads, so the first
     * caller's application context builds the instance.
     */
    private static Context appContext;
    private Toast toast;
    private View toastView;
    private ImageView iconView;
    private TextView messageText;
    /**
     * Set by show and cleared only by dismissTimer's onFinish.
     */
    private boolean shown;

    private TickCountDownTimer dismissTimer = new TickCountDownTimer() {
        @Override
        protected void onTick(long millisUntilFinished) {

        }

        @Override
        protected void onFinish() {
            shown=false;
        }
    };

    private IntegralToast(Context context) {
        toastView= LayoutInflater.from(context).inflate(LayoutIds.integralToast, null);
        messageText = (TextView) toastView.findViewById(ResourceIds.toastText);
        iconView = (ImageView) toastView.findViewById(ResourceIds.toastIcon);
        // Creates a toast with empty text, then setView swaps in the custom layout.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(toastView);
    }

    public static IntegralToast getInstance(Context context) {
        appContext = context.getApplicationContext();
        // The holder class is initialized by the JVM on first access, which creates the instance
        // lazily and exactly once without explicit locking.
        return SingletonHolder.instance;
    }

    public void show(){
        shown=true;
        try {
            // Any exception from show is swallowed, and shown has already been set.
            toast.show();
        } catch (Exception e) {
        }
    }

    public void showMessage(CharSequence text, int gravity, int iconId) {
        iconView.setBackgroundResource(iconId);
        messageText.setText(text);
        toast.setGravity(gravity, 0, 0);
        if(!shown) {
            show();
            // Only the 2000 ms finish matters; the 1000 ms ticks do nothing.
            dismissTimer.start(2000, 1000);
        }
    }

    private static class SingletonHolder {
        private static final IntegralToast instance = new IntegralToast(appContext);
    }
}
