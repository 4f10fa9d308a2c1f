// Stand-in for the Bridetra platform SDK's Tip data holder (outside code that does not ship with this project).
package com.bridetra.platform.result;

public class Tip {
    private String name;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
