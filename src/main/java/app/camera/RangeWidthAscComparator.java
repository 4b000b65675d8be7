/*
 * Orders two-element {lower, upper} int arrays by width, narrowest first: {15,30} (width 15) comes
 * before {10,30} (width 20).
 */
package app.camera;

import com.otaliastudios.cameraview.engine.Camera1Engine;

import java.util.Comparator;

public class RangeWidthAscComparator implements Comparator<int[]> {
    /**
     * The engine argument is unused.
     */
    public RangeWidthAscComparator(Camera1Engine camera1Engine){}

    @Override
    public int compare(int[] leftRange, int[] rightRange) {
        int leftWidth = leftRange[1] - leftRange[0];
        int rightWidth = rightRange[1] - rightRange[0];
        return leftWidth - rightWidth;
    }
}
