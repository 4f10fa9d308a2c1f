// Stand-in for the Bridetra platform SDK's LoginAccount data holder (outside code that does not ship with this project).
package com.bridetra.platform.model;

public class LoginAccount {
    private String name;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
