/*
 * A lazily created single instance forwards selected key codes to one registered IntCallback, and
 * setListener replaces any earlier listener.
 */
package com.kw.lib_common.callbacks;

import android.view.KeyEvent;

/**
 * @ClassName: KeyEventDispatcher
 * @PackageName: com.kw.lib_common.callbacks
 * @Description: Keyevent的全局管理
 */
public class KeyEventDispatcher {
    private static KeyEventDispatcher instance;
    private IntCallback listener;

    private KeyEventDispatcher(){}

    public static KeyEventDispatcher getInstance(){
        if(instance==null){
            instance=new KeyEventDispatcher();
        }
        return instance;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * Only key code 1 and KEYCODE_BACK reach the listener. All other codes are dropped, and so is
     * every code while no listener is set.
     */
    public void dispatch(int keycode){
        if (listener==null) return;
        if (keycode==1){
            listener.onResult(keycode);
        }else if (keycode==KeyEvent.KEYCODE_BACK){
            listener.onResult(keycode);
        }
    }

}
