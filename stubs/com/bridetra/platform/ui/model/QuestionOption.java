// Stand-in for the Bridetra platform SDK's QuestionOption data holder (outside code that does not ship with this project).
package com.bridetra.platform.ui.model;

public class QuestionOption {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
