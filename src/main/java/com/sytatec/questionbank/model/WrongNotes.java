package com.sytatec.questionbank.model;

/**
 * A wrongly answered question: content is the question row as text, answer the user's answer.
 */
public class WrongNotes {
    private Long id;
    private String user;
    private String type;
    private String content;
    private String answer;

    public WrongNotes(Long id, String user, String type, String content, String answer) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.content = content;
        this.answer = answer;
    }

    public Long getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
