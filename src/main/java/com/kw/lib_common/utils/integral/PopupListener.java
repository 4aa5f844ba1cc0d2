/*
 * Callbacks a popup view reports for its lifecycle, movement and dismissal.
 */
package com.kw.lib_common.utils.integral;

/**
 * 视图监听
 *
 */

public interface PopupListener {

    void onOpen();

    void onClose();

    void onCancel();

    void onReset();

    void onPositionChanged(int x, int y);

    void onShowComplete();

    void onDismiss();
}
