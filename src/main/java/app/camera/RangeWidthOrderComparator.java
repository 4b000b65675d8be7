/*
 * Orders Range<Integer> values by upper minus lower. It puts the narrowest first when ascent is
 * true and the widest first otherwise; the engine argument is unused.
 */
package app.camera;

import android.util.Range;

import com.otaliastudios.cameraview.engine.Camera2Engine;

import java.util.Comparator;

public class RangeWidthOrderComparator implements Comparator {
    /**
     * Fixed at construction; for ranges of width 10 and 20, true returns -10 and false returns 10.
     */
    public final boolean ascent;

    public RangeWidthOrderComparator(Camera2Engine camera2Engine, boolean ascent) {
        this.ascent = ascent;
    }

    @Override
    public int compare(Object a, Object b) {
        Range<Integer> ra = (Range)a;
        Range<Integer> rb = (Range)b;
        if(ascent){
            return ra.getUpper() - ra.getLower() - (rb.getUpper() - rb.getLower());
        }
        return rb.getUpper() - rb.getLower() - (ra.getUpper() - ra.getLower());
    }
}
