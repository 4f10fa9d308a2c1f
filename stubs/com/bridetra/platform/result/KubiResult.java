// Stand-in for the Bridetra platform SDK's server result KubiResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class KubiResult extends BaseResult {
    private String kubi;

    public void setKubi(String kubi) {
        this.kubi = kubi;
    }
}
