/*
 * Receives a share result, with its code and message.
 */
package com.norrovex.socialcore.callback;

import com.norrovex.socialcore.model.ResultParams;

public interface ResultListener {

    void onResult(ResultParams result);
}
