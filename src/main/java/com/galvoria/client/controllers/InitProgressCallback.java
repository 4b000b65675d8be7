/*
 * Init-stage bit flags at bits 0, 4 and 8, whose OR, FLAG_INITIALIZED, is 273.
 */
package com.galvoria.client.controllers;

public interface InitProgressCallback {

    int FLAG_INIT_SHIFT_STATE = 1;
    int FLAG_INIT_TASK_LIST_STATE = 1 << 4;
    int FLAG_INIT_CURRENT_TASK_STATE = 1 << 8;
    int FLAG_INITIALIZED = FLAG_INIT_SHIFT_STATE | FLAG_INIT_TASK_LIST_STATE | FLAG_INIT_CURRENT_TASK_STATE;

    void onInitProgress(int progress);
}
