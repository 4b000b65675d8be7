/*
 * Encodes message characters for a Data Matrix symbol as C40 values, one value for each accepted
 * character: carriage return, star, greater-than, space, digits and capital letters. Whenever the
 * buffer length reaches a multiple of three, it goes to writeNextTriplet. Whatever is buffered
 * when the loop ends goes to handleEOD, which rewinds the position and may append an unlatch
 * codeword.
 */
package datamatrix;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import encoder.TripletEncoder;

public final class C40Encoder extends TripletEncoder {
    public C40Encoder() {
        super(2);
    }

    @Override
    public int getEncodingMode() {
        return 3;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();
            // The position advances before encoding, so handleEOD can step back by the buffer
            // length.
            context.pos++;

            encodeChar(c, buffer);

            if ((buffer.length() % 3) != 0) {
                continue;
            }
            TripletEncoder.writeNextTriplet(context, buffer);

            if (HighLevelEncoder.g(context.msg, context.pos, 3) != 3) {
                context.encodingMode = 0;
                break;
            }
        }
        handleEOD(context, buffer);
    }

    @Override
    public void handleEOD(EncoderContext context, StringBuilder buffer) {
        //Handle leftovers
        context.updateSymbolInfo();
        // Free data codewords in the symbol chosen for the current codeword count.
        int available = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
        int count = buffer.length();
        context.pos -= count;
        // The unlatch is skipped only when remaining characters and free codewords are equal and
        // neither exceeds one, for example remaining 1 and available 1.
        if (context.getRemainingCount() > 1 || available > 1 || context.getRemainingCount() != available) {
            context.codewords.append((char) 254); //Unlatch (254)
        }
        if (context.encodingMode < 0) {
            context.encodingMode = 0;
        }
    }

    @Override
    public int encodeChar(char c, StringBuilder sb) {
        char t;

        switch (c) {
            case ' ':
                t = 3;
                break;
            case '*':
                t = 1;
                break;
            case '>':
                t = 2;
                break;
            case '\r':
                t = 0;
                break;
            default:
                if (c >= '0' && c <= '9') {
                    // '7' (55) gives 55 - 48 + 4 = 11, and 'C' (67) gives 67 - 65 + 14 = 16.
                    t = (char) (c - 48 + 4);
                } else if (c >= 'A' && c <= 'Z') {
                    t = (char) (c - 65 + 14);
                } else {
                    HighLevelEncoder.b(c);
                    throw null;
                }
                break;
        }
        sb.append(t);
        return 1;
    }
}
