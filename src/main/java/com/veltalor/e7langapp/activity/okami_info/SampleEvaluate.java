/*
 * Plain mutable holder whose three string fields start at null.
 */
package com.veltalor.e7langapp.activity.okami_info;

/**
 * A sample evaluation row: date, evaluator name and text.
 */
public class SampleEvaluate {
    public String date;
    public String name;
    public String content;
}
