/*
 * Receives the positive and negative button clicks of the notice dialogs.
 */
package com.rennolix.bigcoin.global;

public interface DialogHDVCallback {
    void okDialog();

    void cancelDialog();
}
