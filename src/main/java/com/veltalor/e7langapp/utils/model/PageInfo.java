/*
 * Plain page entry data; position starts at -1 until set.
 */
package com.veltalor.e7langapp.utils.model;

public class PageInfo {
    public String label;
    public int position = -1;
    public int count;
    public int iconRes;
    public String title;
}
