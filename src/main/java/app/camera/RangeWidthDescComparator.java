/*
 * Orders {lower, upper} int arrays by width, widest first: comparing {15,30} with {10,30} gives 20
 * - 15 = 5, so the wider {10,30} sorts first.
 */
package app.camera;

import com.otaliastudios.cameraview.engine.Camera1Engine;

import java.util.Comparator;

public class RangeWidthDescComparator implements Comparator<int[]> {
    public RangeWidthDescComparator(Camera1Engine camera1Engine){}

    @Override
    public int compare(int[] leftRange, int[] rightRange) {
        int leftWidth = leftRange[1] - leftRange[0];
        int rightWidth = rightRange[1] - rightRange[0];
        return rightWidth - leftWidth;
    }
}
