/*
 * Empty interface implemented by ReleaseCommentsPresenter and passed to CommentsHolder.
 */
package com.veltalor.e7langapp.activity.release_comments;

public interface CommentsBase {
}
