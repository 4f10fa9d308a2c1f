// Stand-in for the Bridetra platform SDK's server result QuickRegisterResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class QuickRegisterResult extends SessionStateResult {
}
