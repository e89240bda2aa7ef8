/*
 * Holds one saved exam record as read from or written to storage, with getters only, so a record
 * cannot change after it is built.
 */
package com.sytatec.questionbank.model;

/**
 * One saved exam record: type is "随机" or "真题", answer is the answer map's toString().
 */
public class AnswerNotes {
    /**
     * Boxed Long so a record can be built with null before it is stored, as the tests do when
     * inserting.
     */
    private Long id;
    private String user;
    private String type;
    private String title;
    private String subject;
    private int count;
    private int fraction;
    private boolean isComplete;
    /**
     * Text in Map.toString() form, which AnswerCodec.decodeMap turns back into a map; the tests
     * store "{}" for an empty one.
     */
    private String answer;
    private int date;

    public AnswerNotes(Long id, String user, String type, String title, String subject, int count,
                       int fraction, boolean isComplete, String answer, int date) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.title = title;
        this.subject = subject;
        this.count = count;
        this.fraction = fraction;
        this.isComplete = isComplete;
        this.answer = answer;
        this.date = date;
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

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public int getCount() {
        return count;
    }

    public int getFraction() {
        return fraction;
    }

    public boolean getIsComplete() {
        return isComplete;
    }

    public String getAnswer() {
        return answer;
    }

    public int getDate() {
        return date;
    }

    /**
     * Lists every field for logging or debugging; nothing is escaped, so quotes inside values show
     * as they are.
     */
    @Override
    public String toString() {
        return "AnswerNotes{id=" + id + ", user='" + user + "', type='" + type + "', title='" + title
                + "', subject='" + subject + "', count=" + count + ", fraction=" + fraction
                + ", isComplete=" + isComplete + ", answer='" + answer + "', date=" + date + "}";
    }
}
