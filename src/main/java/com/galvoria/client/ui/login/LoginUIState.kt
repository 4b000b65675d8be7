/*
 * Names the five login screens that changeUIStateFragment switches between.
 */
package com.galvoria.client.ui.login

enum class LoginUIState {
    EMAIL,
    PHONE,
    QR_CODE,
    RECOVER_PASS,
    VERIFICATION
}
