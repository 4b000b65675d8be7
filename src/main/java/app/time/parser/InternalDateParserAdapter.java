/*
 * Wraps a Joda DateTimeParser as an InternalDateParser; fromDateTimeParser returns a
 * DateTimeParserAdapter as it is, since it already implements both, wraps any other parser and
 * maps null to null.
 */
package app.time.parser;

import org.joda.time.format.DateTimeParser;
import org.joda.time.format.DateTimeParserBucket;

public class InternalDateParserAdapter implements InternalDateParser {

    public static InternalDateParser fromDateTimeParser(DateTimeParser dateTimeParser) {
        if (dateTimeParser instanceof DateTimeParserAdapter) {
            return (InternalDateParser) dateTimeParser;
        }

        return dateTimeParser == null ? null : new InternalDateParserAdapter(dateTimeParser);
    }

    public final DateTimeParser parser;

    public InternalDateParserAdapter(DateTimeParser parser) {
        this.parser = parser;
    }

    @Override
    public int estimateParsedLength() {
        return parser.estimateParsedLength();
    }

    @Override
    public int parseInto(DateTimeParserBucket bucket, CharSequence text, int position) {
        // Joda's parser receives the text as a String, so any CharSequence is converted first.
        return parser.parseInto(bucket, text.toString(), position);
    }
}
