/*
 * format appends to the caller's builder, so any text already in sb stays in front of the result.
 */
package formatting;

/**
 * Builds the message for a host that lacks a required callback interface: the host's name
 * followed by the given text.
 */
public final class ContextNameFormatter {

    private ContextNameFormatter() {
    }

    public static String format(Object context, StringBuilder sb, String text) {
        return sb.append(context).append(text).toString();
    }
}
