/*
 * Wraps an InternalDateParser so it can be used as a Joda DateTimeParser, passing each call
 * straight through. The static toDateTimeParser converts without double wrapping: it unwraps an
 * InternalDateParserAdapter to its Joda parser, returns an object that already is a DateTimeParser
 * as it is, and wraps anything else, mapping null to null.
 */
package app.time.parser;

import org.joda.time.format.DateTimeParser;
import org.joda.time.format.DateTimeParserBucket;

public class DateTimeParserAdapter implements DateTimeParser, InternalDateParser {

    public static DateTimeParser toDateTimeParser(InternalDateParser internalDateParser) {
        if (internalDateParser instanceof InternalDateParserAdapter) {
            return ((InternalDateParserAdapter) internalDateParser).parser;
        } else if (internalDateParser instanceof DateTimeParser) {
            return (DateTimeParser) internalDateParser;
        }

        return internalDateParser == null ? null : new DateTimeParserAdapter(internalDateParser);
    }

    public final InternalDateParser parser;

    public DateTimeParserAdapter(InternalDateParser internalParser) {
        parser = internalParser;
    }

    @Override
    public int estimateParsedLength() {
        return parser.estimateParsedLength();
    }

    @Override
    public int parseInto(DateTimeParserBucket bucket, CharSequence text, int position) {
        return parser.parseInto(bucket, text, position);
    }

    @Override
    public int parseInto(DateTimeParserBucket bucket, String text, int position) {
        // The String overload reuses the wrapped parser's CharSequence method, since a String is a
        // CharSequence.
        return parser.parseInto(bucket, text, position);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj) == (this)) {
            return true;
        }

        // Two adapters are equal when their wrapped parsers are equal; an object of any other type
        // never is.
        if (obj instanceof DateTimeParserAdapter) {
            DateTimeParserAdapter other = (DateTimeParserAdapter) obj;

            return this.parser.equals(other.parser);
        }

        return false;
    }
}
