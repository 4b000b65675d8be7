/*
 * Carries five storage limits: maximum storage bytes, load batch size, critical section enter
 * timeout in milliseconds, event clean-up age and maximum blob bytes per row. Each single-letter
 * accessor returns one final field. equals compares through those accessors and hashCode mixes the
 * same fields, so two configs holding equal values compare equal and hash alike.
 */
package transport;

public final class EventStoreConfig extends com.google.android.datatransport.runtime.scheduling.persistence.a_2{
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow, EventStoreConfig$Builder builder) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    /**
     * The accessor letters do not follow field order: a is the timeout, b the clean-up age, c the
     * batch size, d the blob limit and e the storage size. equals relies on this mapping.
     */
    @Override // com.google.android.datatransport.runtime.scheduling.persistence.a_2
    public int a() {
        return this.criticalSectionEnterTimeoutMs;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.a_2
    public long b() {
        return this.eventCleanUpAge;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.a_2
    public int c() {
        return this.loadBatchSize;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.a_2
    public int d() {
        return this.maxBlobByteSizePerRow;
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.a_2
    public long e() {
        return this.maxStorageSizeInBytes;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object of the base type can match, not only an EventStoreConfig, because comparison
        // goes through the accessors.
        if (!(obj instanceof com.google.android.datatransport.runtime.scheduling.persistence.a_2)) {
            return false;
        }
        com.google.android.datatransport.runtime.scheduling.persistence.a_2 other = (com.google.android.datatransport.runtime.scheduling.persistence.a_2) obj;
        // All five values must match; longs and ints are compared with ==.
        return this.maxStorageSizeInBytes == other.e() && this.loadBatchSize == other.c() && this.criticalSectionEnterTimeoutMs == other.a() && this.eventCleanUpAge == other.b() && this.maxBlobByteSizePerRow == other.d();
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Each long is folded by XORing its upper 32 bits into its lower ones; for example,
        // 10485760 has a zero upper half and stays 10485760.
        long storageSize = this.maxStorageSizeInBytes;
        long cleanUpAge = this.eventCleanUpAge;
        // Fields are mixed in the order storage size, batch size, timeout, clean-up age and blob
        // size, multiplying by 1000003 between steps. The blob size is XORed in last,
        // unmultiplied.
        return this.maxBlobByteSizePerRow ^ ((((((this.loadBatchSize ^ (((((int) (storageSize ^ (storageSize >>> 32))) ^ 1000003) * 1000003)) * 1000003) ^ this.criticalSectionEnterTimeoutMs) * 1000003) ^ ((int) (cleanUpAge ^ (cleanUpAge >>> 32)))) * 1000003));
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = android.support.v4.media.i_2.a("EventStoreConfig{maxStorageSizeInBytes=");
        sb.append(this.maxStorageSizeInBytes);
        sb.append(", loadBatchSize=");
        sb.append(this.loadBatchSize);
        sb.append(", criticalSectionEnterTimeoutMs=");
        sb.append(this.criticalSectionEnterTimeoutMs);
        sb.append(", eventCleanUpAge=");
        sb.append(this.eventCleanUpAge);
        sb.append(", maxBlobByteSizePerRow=");
        return android.support.v4.media.h_2.a(sb, this.maxBlobByteSizePerRow, "}");
    }
}
