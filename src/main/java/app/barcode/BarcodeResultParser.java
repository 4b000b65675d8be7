/*
 * Abstract subclass of ZXing's ResultParser that adds no members of its own.
 */
package app.barcode;

import com.google.zxing.client.result.ResultParser;

public abstract class BarcodeResultParser extends ResultParser { }
