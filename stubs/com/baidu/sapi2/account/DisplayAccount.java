// Stand-in for the Baidu account SDK (sapi2)'s displayed account (outside code that does not ship with this project).
package com.baidu.sapi2.account;

public class DisplayAccount {
}
