// Stand-in for the xyzlf custom keyboard: com.xyzlf.custom.keyboardlib.IKeyboardListener
package com.xyzlf.custom.keyboardlib;

public interface IKeyboardListener {
	void onPasswordChange(String password);

	void onPasswordComplete(String password);

	void onForgetPwd();
}
