// Stand-in for the JPush SDK: cn.jpush.android.api.JPushMessage
package cn.jpush.android.api;

public class JPushMessage {
	private int errorCode;
	private String alias;
	private java.util.Set<String> tags;
	private String checkTag;
	private boolean tagCheckStateResult;
	private String mobileNumber;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Nothing here sets these four fields, so their getters always give null or false.
	 */
	public java.util.Set<String> getTags() {
		return tags;
	}

	public String getCheckTag() {
		return checkTag;
	}

	public boolean getTagCheckStateResult() {
		return tagCheckStateResult;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}
}
