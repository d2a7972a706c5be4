/*
 * Holds one SenderManager, created when this class is first initialized.
 */
package com.samsung.tracker.holder;

class SenderHolder {
    static final SenderManager sender = new SenderManager();
}
