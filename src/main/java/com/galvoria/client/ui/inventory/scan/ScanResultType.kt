/*
 * Lists scan outcomes with stable integer ids and marks which are informative. FAILED, INFO,
 * FAILED_TO_ACCEPT_TASK, UNLOAD and WRONG_ITEM override isInformative to return true; SUCCESS,
 * ALREADY_SCANNED and NO_MESSAGE keep false.
 */
package com.galvoria.client.ui.inventory.scan

import kotlin.jvm.JvmStatic

enum class ScanResultType (val id: Int) {
    TYPE_SUCCESS(0),
    TYPE_FAILED(1) {
        override fun isInformative(): Boolean {
            return true
        }
    },
    TYPE_INFO(2){
        override fun isInformative(): Boolean {
            return true
        }
    },
    TYPE_ALREADY_SCANNED(3),
    TYPE_FAILED_TO_ACCEPT_TASK(4){
        override fun isInformative(): Boolean {
            return true
        }
    },
    TYPE_UNLOAD(5) {
        override fun isInformative(): Boolean {
            return true
        }
    },
    TYPE_WRONG_ITEM(6) {
        override fun isInformative(): Boolean {
            return true
        }
    },
    TYPE_NO_MESSAGE(-1);

    open fun isInformative(): Boolean {
        return false
    }

    companion object {
        /**
         * Searches the values in order by id. For example, from(-1) returns TYPE_NO_MESSAGE, while
         * an unmatched id such as 7 returns null.
         */
        @JvmStatic
        fun from(id: Int): ScanResultType? {
            for (resultType: ScanResultType in values()) {
                if (resultType.id == id) {
                    return resultType
                }
            }
            return null
        }
    }

}
