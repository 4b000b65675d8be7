/*
 * Checks that StringFormat replaces every occurrence of a key, repeats included, and that a key
 * given a null value keeps its #{...} text unchanged.
 */
package com.galvoria.client.content.res;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The #{key} placeholders that the translation layer fills in strings. */
public class StringFormatTest {

    @Test
    public void fillsEachPlaceholderAndLeavesThoseWithoutValue() {
        String text = new StringFormat("#{order_count} of #{total_count} for #{merchant_name}, #{order_count} left")
                .with("order_count", 2)
                .with("total_count", 5)
                .with("merchant_name", null)
                .format();
        assertEquals("2 of 5 for #{merchant_name}, 2 left", text);
    }
}
