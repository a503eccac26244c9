/*
 * Shows Android alert dialogs through static methods that all write one shared static alertDialog
 * field, so only the latest dialog is tracked. The warn, msg and dialog entry points dismiss a
 * dialog that is still showing, then call a builder that creates and shows a new one, mostly on
 * App.getCurActivity(). The blocking variants post the builder to the UI thread and park the
 * calling thread on a DialogCallBack monitor until a button or a cancel wakes it. warnTermControl
 * shows a custom pairing dialog with a countdown, and dismiss() closes the shared dialog and
 * clears the field.
 */
package com.garlefen.smarthome.utils.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;

public class AlertTool {

    public AlertTool()  {
    }

    /**
     * Serves at once as the positive, negative and cancel listener of a blocking dialog. It
     * records the outcome in succeed and buttonID before waking the thread that waits on
     * notifySignal.
     */
    public static class DialogCallBack
            implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, View.OnClickListener {
        /**
         * Monitor the blocking caller waits on. notifyResult takes this lock before notify(),
         * because Object.notify requires the caller to own the monitor.
         */
        private Object notifySignal = new Object();
        /**
         * The defaults read as a refusal, false here and CANCEL below, so a waiter that is woken
         * or interrupted before any choice is recorded sees cancel.
         */
        private boolean succeed = false;
        private boolean isIgnore = false;
        private DialogInterfaceID buttonID = DialogInterfaceID.CANCEL;

        public Object getNotifySignal() {
            return notifySignal;
        }

        /**
         * The value is stored before notify(). The woken thread must take the same monitor again
         * before it returns, so it sees the stored value.
         */
        public void notifyResult(boolean ret) {
            this.setSucceed(ret);

            synchronized (notifySignal) {
                notifySignal.notify();
            }
        }

        public void notifyResult(DialogInterfaceID ret) {
            this.setButtonID(ret);

            synchronized (notifySignal) {
                notifySignal.notify();
            }
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public boolean isIgnore() {
            return isIgnore;
        }

        public void setIgnore(boolean isIgnore) {
            this.isIgnore = isIgnore;
        }

        public DialogInterfaceID getButtonID() {
            return buttonID;
        }

        public void setButtonID(DialogInterfaceID buttonID) {
            this.buttonID = buttonID;
        }

        /**
         * Fires on the back key, or on a touch outside when the dialog is cancelable. It records
         * false and CANCEL; each notifyResult call notifies, and the first one wakes the waiter.
         */
        public void onCancel(DialogInterface dialog) {
            notifyResult(false);
            notifyResult(DialogInterfaceID.CANCEL);
        }

        /**
         * Positive records true and BUTTON_POSITIVE. Negative records BUTTON_NEGATIVE and false.
         * Any other which value, such as a neutral button, records nothing and wakes no one.
         */
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                setSucceed(true);
                notifyResult(DialogInterfaceID.BUTTON_POSITIVE);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                notifyResult(DialogInterfaceID.BUTTON_NEGATIVE);
                notifyResult(false);
            }
        }

        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }

    /**
     * Outcomes that createBlockingDialog returns; CANCEL is the callback's starting value.
     */
    public enum DialogInterfaceID {
        BUTTON_POSITIVE, BUTTON_NEGATIVE, CANCEL, BUTTON_NEGATIVE_IGNORE
    }

    /**
     * Every create method overwrites this field, so a dialog that was not dismissed first loses
     * its reference here.
     */
    public static AlertDialog alertDialog;
    /**
     * Replaced by a new timer on each createControlDialog call, together with the text view it
     * receives.
     */
    private static TermControlMatchingTimer timer;
    private static TextView controlContent;
    //总的配对时长
    private static final long countDownTime = 1000 * 20;


    /**
     * Closes a dialog that is still showing, then shows a new one with a fixed "Warning" title and
     * no buttons. Both branches end in createDialog; the null check only avoids calling isShowing
     * on a missing dialog.
     */
    public static void warn(String msg) {
        if (alertDialog == null) {
            createDialog(msg);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createDialog(msg);
        }
    }

    /**
     * Uses the same replace-then-show pattern for the dialog_message layout.
     */
    public static void msg() {
        if (alertDialog == null) {
            createMsgDialog();
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createMsgDialog();
        }
    }

    public static void warn(Context context, String msg) {
        if (alertDialog == null) {
            createDialog(msg);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createDialog(msg);
        }
    }

    /**
     * Two-button dialog that the back key or an outside touch can close, with no cancel listener.
     */
    public static void warn(String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                            String negContent, DialogInterface.OnClickListener negListener) {
        if (alertDialog == null) {
            createCanCancelDialog(title, msg, posContent, posListener, negContent, negListener);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createCanCancelDialog(title, msg, posContent, posListener, negContent, negListener);
        }
    }

    /**
     * Same as the overload without a Context, except that an exception from dismiss() is caught
     * and ignored, so the new dialog is still built.
     */
    public static void warn(Context context, String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                            String negContent, DialogInterface.OnClickListener negListener) {
        if (alertDialog == null) {
            createCanCancelDialog(title, msg, posContent, posListener, negContent, negListener);
        } else {
            if (alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                }
            }
            createCanCancelDialog(title, msg, posContent, posListener, negContent, negListener);
        }
    }

    /**
     * Builds the dialog on the given context instead of the current activity; a failing dismiss()
     * is also ignored here.
     */
    public static void dialog(Context context, String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                              String negContent, DialogInterface.OnClickListener negListener) {
        if (alertDialog == null) {
            createCanCancelDialog(context, title, msg, posContent, posListener, negContent, negListener);
        } else {
            if (alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                }
            }
            createCanCancelDialog(context, title, msg, posContent, posListener, negContent, negListener);
        }
    }

    /**
     * Adds a cancel listener, which runs when the user closes the dialog by the back key or an
     * outside touch rather than by a button.
     */
    public static void warn(String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                            String negContent, DialogInterface.OnClickListener negListener, DialogInterface.OnCancelListener cancelLinstener) {
        if (alertDialog == null) {
            createCanCancelDialog(title, msg, posContent, posListener, negContent, negListener, cancelLinstener);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createCanCancelDialog(title, msg, posContent, posListener, negContent, negListener, cancelLinstener);
        }
    }


    /**
     * Single-button dialog that is not cancelable, so only the positive button closes it.
     */
    public static void warn(String title, String msg, String posContent, DialogInterface.OnClickListener posListener) {
        if (alertDialog == null) {
            createSingleButtonDialog(title, msg, posContent, posListener, null, false);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createSingleButtonDialog(title, msg, posContent, posListener, null, false);
        }
    }

    /**
     * canCancel sets both whether the back key and whether an outside touch close the dialog.
     */
    public static void warn(String title, String msg, String posContent, DialogInterface.OnClickListener posListener, boolean canCancel) {
        if (alertDialog == null) {
            createSingleButtonDialog(title, msg, posContent, posListener, null, canCancel);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            createSingleButtonDialog(title, msg, posContent, posListener, null, canCancel);
        }
    }

    /**
     * 警告对话框，获得选择结果
     *
     * @param msg    警告内容
     * @param posStr 第一个选项的文字
     * @param negStr 第二个选项的文字
     * @return 所选的按钮, 取消时为 CANCEL
     */
    public static DialogInterfaceID getSelectionBlockingDialog(String msg, String posStr,
                                                               String negStr) {
        // Must be called off the UI thread. createBlockingDialog waits on the calling thread, and
        // the dialog it posts to the UI thread could not show while that thread waits. The title
        // comes from R.string.warning_hint.
        DialogInterfaceID ret = DialogInterfaceID.CANCEL;
        String title = App.getContext().getResources().getString(R.string.warning_hint);

        if (alertDialog == null) {
            ret = createBlockingDialog(title, msg, posStr, negStr);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            ret = createBlockingDialog(title, msg, posStr, negStr);
        }

        return ret;
    }

    /**
     * 警告对话框，获得选择结果
     *
     * @param msg    警告内容
     * @param posStr 第一个选项的文字
     * @param negStr 第二个选项的文字
     * @return 警告结果, 取消失败 false, 否则true
     */
    public static boolean getBooleanSelectionBlockingDialog(String msg, String posStr,
                                                            String negStr) {
        // Returns true only when the positive button was pressed; the negative button and a cancel
        // both give false.
        boolean ret = false;
        String title = App.getContext().getResources().getString(R.string.warning_hint);

        if (alertDialog == null) {
            ret = createBooleanBlockingDialog(title, msg, posStr, negStr);
        } else {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            ret = createBooleanBlockingDialog(title, msg, posStr, negStr);
        }

        return ret;
    }


    private static void createMsgDialog() {
        // setContentView is called after show(), because showing an AlertDialog installs its own
        // layout, which would replace a layout set earlier.
        View v = LayoutInflater.from(App.getCurActivity()).inflate(R.layout.dialog_message, null);
        alertDialog = new AlertDialog.Builder(App.getCurActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(v);
    }

    /**
     * Unlike the warn paths, this does not dismiss an existing dialog; it only replaces the field.
     * It closes on an outside touch.
     */
    public static void createMsgDialog(String title, String msg, String posContent, DialogInterface.OnClickListener posListener) {
        alertDialog = new AlertDialog.Builder(App.getCurActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, posContent, posListener);
        alertDialog.show();
    }

    private static void createDialog(String msg) {
        alertDialog = new AlertDialog.Builder(App.getCurActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setTitle("Warning");
        alertDialog.setMessage(msg);
        alertDialog.show();
    }
    /**
     * Cancelable two-button dialog with no cancel listener.
     */
    public static void createCanCancelDialog(String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                                             String negContent, DialogInterface.OnClickListener negListener) {
        createDialog(title, msg, posContent, posListener, negContent, negListener, null, true);
    }
    public static void createCanCancelDialog(String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                                             String negContent, DialogInterface.OnClickListener negListener, DialogInterface.OnCancelListener cancelListerner) {
        createDialog(title, msg, posContent, posListener, negContent, negListener, cancelListerner, true);
    }

    public static void createCanCancelDialog(Context context, String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                                             String negContent, DialogInterface.OnClickListener negListener) {
        createDialog(context, title, msg, posContent, posListener, negContent, negListener, null, true);
    }

    /**
     * The monitor is held before the dialog is posted. The UI-thread callback's notify() therefore
     * blocks until wait() releases the lock, so the wake-up cannot come before the wait. The
     * result is the callback's succeed flag.
     */
    public static boolean createBooleanBlockingDialog(final String title, final String msg, final String posContent,
                                                      final String negContent) {
        final DialogCallBack callback = new DialogCallBack();
        synchronized (callback.getNotifySignal()) {
            // 在UI线程显示对话框，当前线程等待用户选择
            App.getCurActivity().runOnUiThread(new Runnable() {
                public void run() {
                    createDialog(title, msg, posContent, callback, negContent, callback, callback, true);
                }
            });

            try {
                // wait() releases the monitor while parked and takes it back before returning.
                callback.getNotifySignal().wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // After an interrupt, this reads whatever was recorded so far, which is false unless
            // positive was already pressed.
            boolean ret = callback.isSucceed();
            return ret;
        }
    }

    /**
     * Same handshake as createBooleanBlockingDialog, but returns the button ID. Positive gives
     * BUTTON_POSITIVE, negative gives BUTTON_NEGATIVE, and a cancel or an interrupt before any
     * choice gives CANCEL.
     */
    public static DialogInterfaceID createBlockingDialog(final String title, final String msg, final String posContent,
                                                         final String negContent) {
        final DialogCallBack callback = new DialogCallBack();
        synchronized (callback.getNotifySignal()) {
            // 在UI线程显示对话框，当前线程等待用户选择
            App.getCurActivity().runOnUiThread(new Runnable() {
                public void run() {
                    createDialog(title, msg, posContent, callback, negContent, callback, callback, true);
                }
            });

            try {
                callback.getNotifySignal().wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            DialogInterfaceID ret = callback.getButtonID();
            return ret;
        }
    }


    /**
     * Neither the back key nor an outside touch closes this dialog; only its two buttons do.
     */
    public static void createCannotCancelDialog(String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                                                String negContent, DialogInterface.OnClickListener negListener) {
        createDialog(title, msg, posContent, posListener, negContent, negListener, null, false);
    }

    /**
     * Shared two-button builder on the current activity. isCanCancel controls both the back key
     * and an outside touch, and cancelListerner may be null.
     */
    private static void createDialog(String title, String msg, String posContent, DialogInterface.OnClickListener posListener,
                                     String negContent, DialogInterface.OnClickListener negListener, DialogInterface.OnCancelListener cancelListerner, boolean isCanCancel) {
        alertDialog = new AlertDialog.Builder(App.getCurActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setCancelable(isCanCancel);
        alertDialog.setCanceledOnTouchOutside(isCanCancel);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, posContent, posListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negContent, negListener);
        alertDialog.setOnCancelListener(cancelListerner);
        alertDialog.show();
    }

    /**
     * Same as the builder above, but uses the caller's context instead of App.getCurActivity().
     */
    private static void createDialog(Context context, String title, String msg, String posContent,
                                     DialogInterface.OnClickListener posListener, String negContent, DialogInterface.OnClickListener negListener,
                                     DialogInterface.OnCancelListener cancelListerner, boolean isCanCancel) {
        alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setCancelable(isCanCancel);
        alertDialog.setCanceledOnTouchOutside(isCanCancel);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, posContent, posListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negContent, negListener);
        alertDialog.setOnCancelListener(cancelListerner);
        alertDialog.show();
    }

    /**
     * Positive button only; the cancel listener runs only when isCanCancel lets the user cancel.
     */
    private static void createSingleButtonDialog(String title, String msg, String posContent,
                                                 DialogInterface.OnClickListener posListener, DialogInterface.OnCancelListener cancelListerner, boolean isCanCancel) {
        alertDialog = new AlertDialog.Builder(App.getCurActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setCancelable(isCanCancel);
        alertDialog.setCanceledOnTouchOutside(isCanCancel);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, posContent, posListener);
        alertDialog.setOnCancelListener(cancelListerner);
        alertDialog.show();
    }
    /**
     * Unlike warn, this leaves a showing dialog of any kind in place. It builds the pairing dialog
     * only when no dialog exists or the current one is not showing.
     */
    public static void warnTermControl(Activity activity){
        if (alertDialog == null) {
            createControlDialog(App.getCurActivity());
        } else {
            if (!alertDialog.isShowing()) {
                createControlDialog(App.getCurActivity());
            }
        }
    }
    /**
     * An outside touch is blocked, but setCancelable is never called, so the back key can still
     * cancel. The label starts at 20 seconds, since 1000 * 20 / 1000 = 20. It then gets a timer
     * built with this text view, the 20000 ms total and a 1000 ms step.
     */
    public static void createControlDialog(Activity activity){
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_control);
        controlContent = (TextView) window.findViewById(R.id.tv_dialog_content);
        controlContent.setText("配对剩余时间："+countDownTime/1000+"秒");
        timer = new TermControlMatchingTimer(controlContent,countDownTime,1000L);
        timer.start();
    }
    /**
     * Does nothing unless a dialog is showing. A dialog the user already closed keeps its
     * reference in the field, and the warn paths handle that with their isShowing check.
     */
    public static void dismiss(){
        if (alertDialog!= null && alertDialog.isShowing()){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
