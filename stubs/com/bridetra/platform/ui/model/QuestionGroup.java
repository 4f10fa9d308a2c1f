// Stand-in for the Bridetra platform SDK's QuestionGroup data holder (outside code that does not ship with this project).
package com.bridetra.platform.ui.model;

import java.util.ArrayList;

public class QuestionGroup {
    private String typeName;
    private ArrayList<QuestionOption> options;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setOptions(ArrayList<QuestionOption> options) {
        this.options = options;
    }
}
