// Stand-in for the Bridetra platform SDK's server result FeedbackResult, a parsed reply of its HTTP API (outside code that does not ship with this project).
package com.bridetra.platform.result;

import com.bridetra.platform.ui.model.MyQuestion;
import com.bridetra.platform.ui.model.SubmitQuestionType;
import com.bridetra.platform.ui.model.QuestionGroup;
import java.util.ArrayList;

public class FeedbackResult extends BaseResult {
    private ArrayList<QuestionGroup> questions;
    private ArrayList<SubmitQuestionType> submitQuestionTypes;
    private ArrayList<MyQuestion> myQuestions;

    public void setQuestions(ArrayList<QuestionGroup> questions) {
        this.questions = questions;
    }

    public void setSubmitQuestionTypes(ArrayList<SubmitQuestionType> submitQuestionTypes) {
        this.submitQuestionTypes = submitQuestionTypes;
    }

    public void setMyQuestions(ArrayList<MyQuestion> myQuestions) {
        this.myQuestions = myQuestions;
    }
}
