// Stand-in for the Bridetra platform SDK's MyQuestion data holder (outside code that does not ship with this project).
package com.bridetra.platform.ui.model;

public class MyQuestion {
    private String content;
    private String submitTime;
    private String state;
    private String reply;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
