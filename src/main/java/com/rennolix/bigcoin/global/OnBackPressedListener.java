/*
 * One-method callback; the implementer decides what back does in place of the default.
 */
package com.rennolix.bigcoin.global;

/**
 * Back handling that MainActivity hands the back key to.
 */
public interface OnBackPressedListener {
    void doBack();
}
