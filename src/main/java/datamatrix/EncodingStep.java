package datamatrix;

/**
 * A single step that works on a shared EncoderContext.
 */
public interface EncodingStep {
    /** Perform the encoding. */
    void encode(EncoderContext context);
}
