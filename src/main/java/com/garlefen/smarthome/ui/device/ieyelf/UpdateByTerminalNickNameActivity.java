/*
 * Lets the user rename a terminal. init shows the current name with the cursor at the end, and the
 * complete button validates the trimmed text and sends it through the service. The reply is
 * handled on the UI thread: success returns the name to the caller and closes the screen, and
 * failure only shows a toast.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.param.ModifyTermNameParam;

/**
 * 修改记录仪名称: edits the "nickName" extra and sends it to the terminal; on success the new name
 * goes back as the "nickname" result extra.
 */
@ContentView(R.layout.activity_update_terminal_nickname)
public class UpdateByTerminalNickNameActivity extends TitleViewActivity {
	@ViewInject(R.id.et_nickname)
	private EditText nickName;

	@Override
	public void init() {
		super.init();
		initTitleView();
		initLeftBackView(null);
		setCenterViewContent(getResources().getString(R.string.terminal_nickname));
		String name = getIntent().getStringExtra("nickName");
		nickName.setText(name == null ? "" : name);
		// Places the cursor after the last character so that typing appends to the name.
		nickName.setSelection(nickName.getText().length());
	}

	@OnClick({R.id.complete})
	private void onClick(View view) {
		// Because of trimming, a name of only spaces counts as empty and is rejected.
		final String name = nickName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(getResources().getString(R.string.modify_nickname_error));
			return;
		}
		// The limit counts characters after trimming: 20 are accepted and 21 are rejected.
		if (name.length() > 20) {
			ToastUtils.showToast(getResources().getString(R.string.modify_nickname_toolong));
			return;
		}
		ModifyTermNameParam param = new ModifyTermNameParam();
		param.setTermName(name);
		Service.getInstance().modifyTermName(param, new ServiceResultProcessor() {
			@Override
			public void process(final ServiceResult serviceResult) {
				// The toast, setResult and finish are wrapped in runOnUiThread so that this UI
				// work runs on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Result code 0 means success. A null result or any other code is treated
						// as failure, and the screen stays open for another try.
						if (serviceResult != null && serviceResult.getResult() == 0) {
							ToastUtils.showToast(getResources().getString(R.string.modify_success));
							// The result extra key is "nickname", spelled differently from the
							// "nickName" extra read in init.
							setResult(RESULT_OK, new Intent().putExtra("nickname", name));
							finish();
						} else {
							ToastUtils.showToast(getResources().getString(R.string.modify_failed));
						}
					}
				});
			}
		});
	}
}
