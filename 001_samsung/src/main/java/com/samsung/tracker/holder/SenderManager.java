/*
 * Has no fields or behaviour; constructing it is its only effect.
 */
package com.samsung.tracker.holder;

/**
 * The process's one sender manager, created by SenderHolder; nothing asks it for anything yet.
 */
public class SenderManager {

    public SenderManager() {
    }
}
