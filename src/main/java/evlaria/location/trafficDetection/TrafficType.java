/*
 * Integer codes for traffic states, with display names; NONE and SUSPICIOUS_SPEED are not traffic,
 * while JAM, CRAWL and BURSTS are.
 */
package evlaria.location.trafficDetection;

public class TrafficType
{
    public final static int NONE = 0;
    public final static int SUSPICIOUS_SPEED = 1;
    public final static int JAM = 2;
    public final static int CRAWL = 3;
    public final static int BURSTS = 4;

    public static String getNameFor(int type)
    {
        switch (type)
        {
            case NONE:
                return "none";
            case SUSPICIOUS_SPEED:
                return "suspicion";
            case JAM:
                return "jam";
            case CRAWL:
                return "crawl";
            case BURSTS:
                return "bursts";
            default:
                // Any code outside 0 to 4 maps to unknown.
                return "unknown";
        }
    }

    public static boolean isTraffic(int type)
    {
        // False for NONE, SUSPICIOUS_SPEED and unknown codes, whereas
        // TrafficDetector.isTrafficDetected counts unknown codes as traffic.
        return JAM == type || CRAWL == type || BURSTS == type;
    }
}
