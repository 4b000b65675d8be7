/*
 * Appends four strings to a builder in the fixed order content, offset, orderBy, whereClause,
 * adding no separators between them.
 */
package app.database;

public final class StringAppender {
          public static void appendAll(StringBuilder builder, String content, String offset,
                                       String orderBy, String whereClause) {
            builder.append(content);
            builder.append(offset);
            builder.append(orderBy);
            builder.append(whereClause);
          }
}
