/*
 * Static helpers that show the app's upgrade and firmware-download prompts and return the user's
 * OptionResult. Each prompt comes in a Normal and a Special form. For the app upgrade dialog, the
 * two forms differ in whether the checkbox is visible. For the device prompts, they differ in
 * whether the second button offers the seven-day reminder text or a plain cancel. All texts come
 * from string resources through App.getContext().
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.garlefen.smarthome.ui.view.widget.AppUpdateAlertDialog;
import com.garlefen.smarthome.ui.view.widget.OptionDialog;
import com.garlefen.smarthome.ui.view.widget.OptionDialog.OptionResult;

/**
 * 系统 OptionDialog 消息
 */
public class OptionDialogUtil {
    
    /** 
     * OptionDialog 显示“升级提示”(显示复选框)
     * @return OptionResult
     */
    public static OptionResult showAppUpgradeDialogNormal() {
        // The dialog is created by class through OptionDialog.createOptionDialog and then cast, so
        // it can be configured before it is shown.
        AppUpdateAlertDialog optionDialog = (AppUpdateAlertDialog) OptionDialog.createOptionDialog(AppUpdateAlertDialog.class);
        optionDialog.setCheckBoxVisible(true);
        OptionResult optionResult = OptionDialog.showOptionDialog(optionDialog);
        return optionResult;
    }
    
    /** 
     * OptionDialog 显示“升级提示”(不显示复选框)
     * @return OptionResult
     */
    public static OptionResult showAppUpgradeDialogSpecial() {
        AppUpdateAlertDialog optionDialog = (AppUpdateAlertDialog) OptionDialog.createOptionDialog(AppUpdateAlertDialog.class);
        // This is the same dialog as the Normal form, but with the checkbox hidden.
        optionDialog.setCheckBoxVisible(false);
        OptionResult optionResult = OptionDialog.showOptionDialog(optionDialog);
        return optionResult;
    }
    
    /** 
     * OptionDialog 显示“设备新版本提示”(包括"七日内不在提醒"按钮)
     * @return OptionResult
     */
    public static OptionResult showTermUpgradeDialogNormal() {
        // Passes the warning title, the new-version message and two labels: upgrade and the
        // seven-day reminder text.
        OptionResult optionResult = OptionDialog.showOptionDialog(App.getContext().getResources().getString(R.string.warning_hint),
                App.getContext().getResources().getString(R.string.new_term_upgrade_hint), 
                App.getContext().getResources().getString(R.string.upgrade_hint), 
                App.getContext().getResources().getString(R.string.not_show_seven_day_hint));
        return optionResult;
    }
    
    /** 
     * OptionDialog 显示“设备新版本提示”(不包括"七日内不在提醒"按钮)
     * @return OptionResult
     */
    public static OptionResult showTermUpgradeDialogSpecial() {
        OptionResult optionResult = OptionDialog.showOptionDialog(App.getContext().getResources().getString(R.string.warning_hint),
                App.getContext().getResources().getString(R.string.new_term_upgrade_hint), 
                App.getContext().getResources().getString(R.string.upgrade_hint), 
                App.getContext().getResources().getString(R.string.cancel));
        return optionResult;
    }
    
    /** 
     * OptionDialog 显示“新固件包下载提示”(包括"七日内不在提醒"按钮)
     * @return OptionResult
     */
    public static OptionResult showNewTermPackageDialogNormal(String version) {
        // String.format fills the new_term_package_hint resource's placeholder with version, and
        // the result becomes the dialog message.
        version = String.format(App.getContext().getResources().getString(R.string.new_term_package_hint), version);
        
        OptionResult optionResult = OptionDialog.showOptionDialog(App.getContext().getResources().getString(R.string.download_hint),
                version, App.getContext().getResources().getString(R.string.ensure_hint),
                App.getContext().getResources().getString(R.string.not_show_seven_day_hint));
        return optionResult;
        
    }
    
    /** 
     * OptionDialog 显示“新固件包下载提示”(不包括"七日内不在提醒"按钮)
     * @return OptionResult
     */
    public static OptionResult showNewTermPackageDialogSpecial(String version) {
        // The message is the same as in the Normal form; only the second button differs, reading
        // cancel instead of the seven-day reminder.
        version = String.format(App.getContext().getResources().getString(R.string.new_term_package_hint), version);
        
        OptionResult optionResult = OptionDialog.showOptionDialog(App.getContext().getResources().getString(R.string.download_hint),
                version, App.getContext().getResources().getString(R.string.ensure_hint),
                App.getContext().getResources().getString(R.string.cancel));
        return optionResult;
    }
}
