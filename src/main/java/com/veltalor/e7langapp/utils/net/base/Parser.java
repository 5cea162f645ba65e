/*
 * Base for reply types, whose parse fills public fields from a JSON string.
 */
package com.veltalor.e7langapp.utils.net.base;

public abstract class Parser {
    public abstract void parse(String json);
}
