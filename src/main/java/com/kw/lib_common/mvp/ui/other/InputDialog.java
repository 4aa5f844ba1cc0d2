/*
 * Shows a full-window text input dialog that opens the soft keyboard and reports each text change
 * and each submitted message to an InputCallback. It closes itself on a send, on taps outside the
 * input, on the back key, or when the keyboard is hidden. The constructor sets the window
 * animation, then builds views and listeners in initViews, then sizes the window in
 * configureWindow. The keyboardHeight field carries the last measured keyboard height between
 * layout passes so that a drop to zero can be noticed, and dismiss resets it. setCallback must be
 * called before the user types or sends, because the listeners call the callback without a null
 * check.
 */
package com.kw.lib_common.mvp.ui.other;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.kw.lib_common.DialogThemeIds;
import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.utils.AndroidUtils;

/**
 * 输入框
 */
public class InputDialog extends AppCompatDialog {

    public EditText inputText;
    private TextView sendButton;
    private InputMethodManager inputMethodManager;
    /**
     * Last keyboard height measured by the layout listener. A value of 0 means no keyboard has
     * been seen yet in this showing.
     */
    private int keyboardHeight = 0;
    private RelativeLayout rootLayout;
    private Context context;
    private InputCallback callback;
    /**
     * Compared against the text length. Over it, a toast is shown and nothing is reported, but the
     * text itself is not cut.
     */
    private int maxLength=200;//最大200个字符

    public InputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        getWindow().setWindowAnimations(DialogThemeIds.InputDialogAnimation);

        initViews();
        configureWindow();
    }

    private void initViews() {
        setContentView(LayoutIds.dialog_input_text);
        inputText = (EditText) findViewById(ResourceIds.input_text);
        sendButton = (TextView) findViewById(ResourceIds.send_button);

        LinearLayout linearLayout = (LinearLayout) findViewById(ResourceIds.main_layout);
        TextView tv = (TextView) findViewById(ResourceIds.show_faces);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AndroidUtils.hideSoftInput(inputText.getWindowToken(), context);
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // The limit is checked on the trimmed text, so spaces at either end beyond 200
                // characters do not trigger the toast.
                String message = inputText.getText().toString().trim();
                if (message.length() > maxLength) {
                    Toast.makeText(context, "超过最大字数限制", Toast.LENGTH_LONG).show();
                    return;
                }

                // Over-limit text never reaches onInputChanged, so the callback keeps the last
                // value that was within the limit.
                callback.onInputChanged(message);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Over the limit, the dialog stays open with its text. Otherwise the text is
                // submitted only if it is non-empty after trimming, and the dialog closes in both
                // cases.
                String message = inputText.getText().toString().trim();
                if (message.length() > maxLength) {
                    Toast.makeText(context, "超过最大字数限制", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(message)) {

                    callback.onSubmit(message);
                    inputText.setText("");
                    dismiss();
                } else {
                    dismiss();
                }
                // Clears the field after dismissal on both paths, so reopening the same dialog
                // starts empty even after an empty send.
                inputText.setText(null);
            }
        });

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Handles both the keyboard's Done action and a physical Enter key-down, and
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Unlike the send button, this path checks and submits the untrimmed text, so
                    // a message made only of spaces still reaches onSubmit.
                    if (inputText.getText().length() > maxLength) {
                        Toast.makeText(context, "超过最大字数限制", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    if (inputText.getText().length() > 0) {
                        callback.onSubmit(inputText.getText().toString());
                    }
                    dismiss();
                    inputText.setText(null);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    dismiss();
                    return false;
                }
                return false;
            }
        });


        inputText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("My test", "onKey " +event.getCharacters() );
                // Returns false so key events still reach the editor after being logged.
                return false;
            }
        });

        rootLayout = (RelativeLayout) findViewById(ResourceIds.root_layout);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog for a tap on the root layout unless the tapped view's id is
                // main_layout.
                int id = v.getId();
                if (id != ResourceIds.main_layout) {
                    dismiss();
                }
            }
        });


        linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 计算出可见屏幕的高度
                int displayHight = rect.bottom;
                // 获得屏幕整体的高度
                int hight = getWindow().getDecorView().getRootView().getHeight();
                // 获得键盘高度
                int keyboardHeight = hight - displayHight;
                // The keyboard height is the root view height minus the bottom of the visible
                // frame: for example 2000 - 1200 = 800 while the keyboard is up, and 2000 - 2000 =
                // 0 once it hides. A drop from a positive value to zero or less means the keyboard
                // was closed, so the dialog closes with it. An initial 0 before the keyboard
                // appears does not dismiss, because the stored value is still 0.
                if (keyboardHeight <= 0
                        && InputDialog.this.keyboardHeight > 0) {
                    dismiss();
                }

                // Stored after the check so the next layout pass compares against this one. The
                // local variable shadows the field, hence the qualified name.
                InputDialog.this.keyboardHeight = keyboardHeight;
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Ignores auto-repeated back events. Returning false still lets the dialog's
                // default back handling run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void configureWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions and the
        // root layout can receive taps outside the input panel.
        attributes.width = -1;
        attributes.height = -1;
        getWindow().setAttributes(attributes);
        setCancelable(true);
        // Asks for the soft keyboard to be shown when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void dismiss() {
        // Hides the keyboard while the input still has its window token, before the dialog window
        // is removed.
        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        super.dismiss();
        // Reset so the next showing starts from 0. A leftover positive value would make the first
        // keyboard-free layout pass dismiss the dialog at once.
        keyboardHeight = 0;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void show() {
        super.show();
        // A second, delayed request follows this one. new Handler() binds to the calling thread's
        // Looper, so show must run on a thread that has one, normally the main thread.
        AndroidUtils.showSoftInput(inputText, context);
        // 延迟再弹一次软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showSoftInput(inputText, context);
            }
        }, 200);
    }

    /**
     * @ClassName: InputCallback
     * @Description: 监听回调
     *
     */
    public interface InputCallback {
        /**
         * Receives the submitted text, trimmed when it comes from the send button and untrimmed
         * when it comes from the Done or Enter path.
         */
        void onSubmit(String string);

        // 输入内容变化
        void onInputChanged(String string);

    }
}
