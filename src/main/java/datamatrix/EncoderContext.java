package datamatrix;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.StandardCharsets;

/** Context for encoding a Data Matrix, such as message, position, etc. */
public final class EncoderContext {

    /** The string that needs to be encoded. */
    public final String msg;

    /** The encoding mode for the next step, -1 when none is set. */
    public int encodingMode;

    /** The encoded data. */
    public final StringBuilder codewords;

    /** The position in the string that needs to be encoded. */
    public int pos;

    /** Preferred symbol shape. */
    public SymbolShapeHint shapeHint;

    /** Minimum dimension information. */
    public Dimension minDimension;

    /** Maximum dimension information. */
    public Dimension maxDimension;

    /** Info about the symbol. */
    public SymbolInfo symbolInfo;

    /** Number of trailing codewords. */
    public int trailingCount;

    /**
     * Throws IllegalArgumentException for any character outside ISO-8859-1; afterwards each msg
     * char holds one byte value 0-255.
     */
    public EncoderContext(String msg) {
        // From this point on Strings are not Unicode anymore!
        byte[] msgBinary = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(msgBinary.length);
        for (int i = 0, c = msgBinary.length; i < c; i++) {
            // The mask keeps byte values positive: byte 0xE9 becomes char 0xE9, not a negative
            // number.
            char ch = (char) (msgBinary[i] & 0xff);
            // getBytes writes '?' for unmappable characters, so a '?' that was not '?' in msg
            // marks such a character.
            if (ch == '?' && msg.charAt(i) != '?') {
                throw new IllegalArgumentException(
                        "Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(ch);
        }
        this.msg = sb.toString(); //Not Unicode here!
        this.shapeHint = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(msg.length());
        this.encodingMode = -1;
    }

    public int getCodewordCount() {
        return this.codewords.length();
    }

    public char currentChar() {
        return this.msg.charAt(this.pos);
    }

    /**
     * Counts characters before the trailing ones, e.g. length 10, trailingCount 2 and pos 5 give
     * 3.
     */
    public int getRemainingCount() {
        return this.msg.length() - this.trailingCount - this.pos;
    }

    public boolean hasMoreChars() {
        return this.pos < this.msg.length() - this.trailingCount;
    }

    public void updateSymbolInfo() {
        updateSymbolInfoForLength(this.getCodewordCount());
    }

    /**
     * The symbol is looked up again only when none is set or len exceeds its data capacity.
     */
    public void updateSymbolInfoForLength(int len) {
        if (this.symbolInfo == null || len > this.symbolInfo.getDataCapacity()) {
            this.symbolInfo =
                    SymbolInfo.lookup(
                            len, this.shapeHint, this.minDimension, this.maxDimension, true);
        }
    }
}
