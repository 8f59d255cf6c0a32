package com.lordatra.freezone.model;

public final class FAQModel {
    private String question;
    private String answer;

    public final String getQuestion() {
        return question;
    }

    public final String getAnswer() {
        return answer;
    }
}
