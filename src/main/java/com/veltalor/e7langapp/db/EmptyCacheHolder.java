/*
 * Declares an empty class with no fields or methods.
 */
package com.veltalor.e7langapp.db;

public class EmptyCacheHolder {
}
