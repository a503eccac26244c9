/*
 * Shows an app upgrade prompt by putting a custom layout into the dialog supplied by OptionDialog.
 * The layout holds a message, a hidden Wi-Fi indicator, an optional "ignore" checkbox and two
 * buttons. The checkbox state is kept in isIgnore and read only when cancel is pressed. At that
 * point the service's upgrade manager is asked to ignore the current version before the cancel
 * handler runs.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;
import com.smarthome.service.service.Service;

public class AppUpdateAlertDialog extends OptionDialog
{
    private ImageView wifi;

    private CheckBox ignore;

    private TextView content;

    private Button cancel;

    private Button update;

    /**
     * Mirrors the checkbox and stays false while the checkbox is hidden, so cancel then never
     * marks the version ignored.
     */
    private boolean isIgnore = false;

    /**
     * Read only inside specialInit, so setCheckBoxVisible must be called before that runs to have
     * any effect.
     */
    private boolean isCheckBoxVisible = false;

    @Override
    protected void specialInit()
    {
        super.specialInit();
        AlertDialog dialog = getAltertDialog();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is shown before setContentView because an AlertDialog builds its own layout
        // on first show, which would replace a custom view set earlier.
        dialog.show();
        window.setContentView(R.layout.app_update_dialog);
        wifi = (ImageView) window.findViewById(R.id.umeng_update_wifi_indicator);
        ignore = (CheckBox) window.findViewById(R.id.umeng_update_id_check);
        content = (TextView) window.findViewById(R.id.umeng_update_content);
        content.setText(App.getContext().getResources().getString(R.string.no_more_upgrade_log));

        update = (Button) window.findViewById(R.id.umeng_update_id_ok);
        // The indicator is always hidden here, and INVISIBLE keeps its space in the layout.
        setIsWifiMode(false);
        ignore.setVisibility(isCheckBoxVisible ? View.VISIBLE : View.GONE);

        update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processPositive();
                AppUpdateAlertDialog.this.dismiss();
            }
        });

        cancel = (Button) window.findViewById(R.id.umeng_update_id_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The ignore request is sent only on cancel; confirming the update with the box
                // checked records nothing.
                if (isIgnore)
                {
                    Service.getInstance().getAppUpgradeManager().setIgnoreCurrentVersion();
                }
                processCancel();
                AppUpdateAlertDialog.this.dismiss();
            }
        });
        ignore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                isIgnore = isChecked;
            }
        });
    }

    protected void setIsWifiMode(boolean wifi_indicator)
    {
        wifi.setVisibility(wifi_indicator ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isCheckBoxVisible()
    {
        return isCheckBoxVisible;
    }

    public void setCheckBoxVisible(boolean isCheckBoxVisible)
    {
        this.isCheckBoxVisible = isCheckBoxVisible;
    }

}
