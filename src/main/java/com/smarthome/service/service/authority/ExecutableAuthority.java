package com.smarthome.service.service.authority;

/**
 * 可执行权限，在前台界面使用时，可以根据该权限，控制界面Button背景等提示是否支持操作
 */

public class ExecutableAuthority {

	/**
	 * 是否可执行
	 */
	private boolean executable;
	
	/**
	 * 错误信息
	 */
	private String errorMessage;

	/**
	 * When built by AuthorityMatcher, errorMessage is null exactly when executable is true.
	 */
	public ExecutableAuthority(boolean executable, String errorMessage) {

		setExecutable(executable);
		setErrorMessage(errorMessage);
	}

	/**
	 * 设置是否可执行
	 * @param executable	true表示可执行
	 */
	public void setExecutable(boolean executable) {
		this.executable = executable;
	}

	/**
	 * 是否可执行
	 * @return true是可执行
	 */
	public boolean isExecutable() {
		return executable;
	}

	/**
	 * 设置错误信息
	 * @param errorMessage	错误信息
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 获取错误信息
	 * @return	错误信息
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
