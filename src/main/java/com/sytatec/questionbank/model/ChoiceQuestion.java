/*
 * Holds a question file's three groups, each a list of rows with one row per question; with no
 * constructor or setters, the lists are filled only by reflection.
 */
package com.sytatec.questionbank.model;

import java.util.List;

/**
 * A question file ("<title>.json"): single, multiple and case rows.
 */
public class ChoiceQuestion {
    private List<List<String>> single;
    private List<List<String>> multiple;
    private List<List<String>> case1;

    public List<List<String>> getSingle() {
        return single;
    }

    public List<List<String>> getMultiple() {
        return multiple;
    }

    public List<List<String>> getCase1() {
        return case1;
    }
}
