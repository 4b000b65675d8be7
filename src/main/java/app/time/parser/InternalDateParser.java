/*
 * Parser contract: estimate the parsed length, and parse text from a position into a Joda bucket.
 */
package app.time.parser;

import org.joda.time.format.DateTimeParserBucket;

public interface InternalDateParser {

    public abstract int estimateParsedLength();

    public abstract int parseInto(
            DateTimeParserBucket bucket, CharSequence text, int position);
}
