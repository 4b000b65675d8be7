/*
 * Formats a delivery block's start time with the supplied date format, which gives the day key
 * used to group blocks by day.
 */
package com.galvoria.client.ui.activities;

import evlaria.models.DeliveryBlock;

import java.text.SimpleDateFormat;

public final class DeliveryBlockFormatter {
    public static String formatDay(DeliveryBlock deliveryBlock, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(Long.valueOf(deliveryBlock.getStartMs()));
    }
}
