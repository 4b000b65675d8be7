package datamatrix;

import encoder.TripletEncoder;

public final class TextEncoder extends TripletEncoder {
    public TextEncoder() {
        super(2);
    }

    @Override
    public int getEncodingMode() {
        return 2;
    }

    @Override
    public int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append((char) 3);
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 97 + 14));
            return 1;
        }
        if (c < ' ') {
            sb.append('\u0000'); //Shift 1 Set
            sb.append(c);
            return 2;
        }
        if (c <= '/') {
            sb.append('\u0001'); //Shift 2 Set
            sb.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            sb.append('\u0001'); //Shift 2 Set
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            sb.append('\u0001'); //Shift 2 Set
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c == '`') {
            sb.append('\u0002'); //Shift 3 Set
            sb.append('\u0000'); // '`' - 96 == 0
            return 2;
        }
        if (c <= 'Z') {
            sb.append('\u0002'); //Shift 3 Set
            sb.append((char) (c - 65 + 1));
            return 2;
        }
        if (c <= 0x7f) {
            sb.append('\u0002'); //Shift 3 Set
            sb.append((char) (c - 123 + 27));
            return 2;
        }
        sb.append("\u0001\u001e"); //Shift 2, Upper Shift
        int len = 2;
        len += encodeChar((char) (c - 128), sb);
        return len;
    }
}
