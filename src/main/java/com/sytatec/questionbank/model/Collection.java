package com.sytatec.questionbank.model;

/**
 * A collected question: type is "单选题" or "多选题", content is the question row as text.
 */
public class Collection {
    private Long id;
    private String user;
    private String type;
    private String content;

    public Collection(Long id, String user, String type, String content) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.content = content;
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
}
