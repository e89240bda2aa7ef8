package com.sytatec.questionbank.model;

import java.util.List;

/**
 * title1.json: random-practice titles and past-paper titles grouped by subject.
 */
public class Title {
    private List<String> tltle;
    private List<List<String>> text;

    public List<String> getTltle() {
        return tltle;
    }

    public List<List<String>> getText() {
        return text;
    }
}
