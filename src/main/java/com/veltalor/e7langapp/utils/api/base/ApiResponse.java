/*
 * Base for reply objects; each subclass fills its public fields from JSON text in parse.
 */
package com.veltalor.e7langapp.utils.api.base;

public abstract class ApiResponse {

    public abstract void parse(String json);
}
