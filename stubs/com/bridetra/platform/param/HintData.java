// Stand-in for the Bridetra platform SDK's HintData data holder (outside code that does not ship with this project).
package com.bridetra.platform.param;

public class HintData {
    private int type;
    private String hint;

    public void setType(int type) {
        this.type = type;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getType() {
        return type;
    }

    public String getHint() {
        return hint;
    }
}
