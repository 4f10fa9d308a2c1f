// Stand-in for the Baidu account SDK (sapi2)'s login protection activity (outside code that does not ship with this project).
package com.baidu.sapi2.utils;

import android.app.Activity;

public class LoginProtectAcitivity extends Activity {
}
