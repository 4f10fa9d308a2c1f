// Stand-in for the Bridetra platform SDK's SubmitQuestionType data holder (outside code that does not ship with this project).
package com.bridetra.platform.ui.model;

public class SubmitQuestionType {
    private String type;
    private String typeName;

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
