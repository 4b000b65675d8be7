/*
 * Holder pairing a timestamp with a type string; both fields are public and mutable.
 */
package evlaria.location.home;

public class TimestampItem {
    public String type;
    public long timestamp;

    public TimestampItem(long timestamp, String type){
        this.timestamp = timestamp;
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }
}
