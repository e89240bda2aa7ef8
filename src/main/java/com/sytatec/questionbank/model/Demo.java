package com.sytatec.questionbank.model;

/**
 * Gson target for title.json in LoveFragment; no field is read.
 */
public class Demo {
}
