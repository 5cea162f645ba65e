package com.veltalor.e7langapp.activity.release_comments;

import com.veltalor.e7langapp.utils.order.OrderEvaluateResponse;

/**
 * Implemented by the screen; the presenter reports load and commit outcomes through it.
 */
public interface ReleaseCommentsView {
    /**
     * @param response null if error.
     */
    void onEvaluateLoaded(OrderEvaluateResponse response);

    /**
     * @param errorMessage empty if success.
     */
    void onCommitResult(String errorMessage);
}
