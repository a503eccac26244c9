package com.smarthome.service.service.authority;

/**
 * 权限验证器，可以传入多个权限验证条件{@link AuthorityCondition}进行匹配，如果匹配成功，
 * 则返回可执行的权限{@link ExecutableAuthority}，或者可显示的权限{@link PresentAuthority}
 * <p>
 * 使用如下：
 * <pre>
 * AuthorityMatcher.create()
 * 	   .match(avwVolumeGetCondition)
 * 	   .match(avwMuteEnableCondition)
 *     .getExecutableAuthority()；
 * </pre>
 */
public class AuthorityMatcher {

	/**
	 * Starts as true, so a matcher given no conditions counts as matched and grants both
	 * authorities.
	 */
	private boolean match = true;
	private String errorMessage = null;

	/**
	 * 创建匹配器
	 * @return	匹配器
	 */
	public static AuthorityMatcher create() {
		return new AuthorityMatcher();
	}

	/**
	 * 是否匹配
	 * @return	是否匹配
	 */
	public boolean isMatch() {
		return match;
	}

	/**
	 * 设置是否匹配
	 * @param match	是否匹配
	 */
	public void setMatch(boolean match) {
		this.match = match;
	}

	/**
	 * 设置匹配时出错误原因
	 * @param errorMessage	错误原因
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 获取错误访问的原因
	 * @return	错误访问的原因
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 匹配一个权限匹配条件
	 * @param cond	权限匹配条件
	 * @return	匹配器本身
	 */
	public AuthorityMatcher match(AuthorityCondition cond) {
		StringBuffer errorMsgBuffer = new StringBuffer();
		// After the first failure, later conditions are never evaluated, so the order of match
		// calls decides which error message is kept.
		if (isMatch()) {
			if (!cond.match(errorMsgBuffer)) {
				setMatch(false);
				setErrorMessage(errorMsgBuffer.toString());
			}
		}

		return this;
	}
	
	/**
	 * 获取可显示的权限
	 * @return	可显示的权限
	 */
	public PresentAuthority getPresentAuthority() {
		PresentAuthority presentAuthority = new PresentAuthority();

		//如果条件匹配，可以显示这个条件绑定的Function
		presentAuthority.setVisible(isMatch());
		
		return presentAuthority;
	}
	
	/**
	 * 获取可执行的权限
	 * @return 可执行的权限
	 */
	public ExecutableAuthority getExecutableAuthority() {
		// The error message is null whenever the matcher is still matched.
		ExecutableAuthority executableAuthority = new ExecutableAuthority(
				isMatch(), getErrorMessage());
		
		return executableAuthority;
	}
}
