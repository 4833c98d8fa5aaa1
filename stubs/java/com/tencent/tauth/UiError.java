// Stand-in for the QQ SDK: com.tencent.tauth.UiError
package com.tencent.tauth;

public class UiError {
}
