/*
 * Holds a CommentsBase passed at construction and exposes nothing else.
 */
package com.veltalor.e7langapp.activity.release_comments;

public class CommentsHolder {
    private CommentsBase listener;

    public CommentsHolder(CommentsBase listener) {
        this.listener = listener;
    }
}
