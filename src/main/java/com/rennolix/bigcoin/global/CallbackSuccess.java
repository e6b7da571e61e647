/*
 * Callback with a single method that receives a result as an untyped Object.
 */
package com.rennolix.bigcoin.global;

public interface CallbackSuccess {
    void onSuccess(Object data);
}
