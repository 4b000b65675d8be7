/*
 * Summarises one bonded Bluetooth device for ranking: the constructor maps its service UUIDs to
 * BluetoothProfileType values, builds a sorted display string of the profile names and sums a
 * score from the profile scores plus a bonus for the device class. compareTo orders by that score,
 * highest first, and falls back to the address, while equals and hashCode look only at the device.
 * Instances are Parcelable, so the computed score and profile string travel as they are instead of
 * being rebuilt on the receiving side.
 */
package evlaria.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import app.bluetooth.BluetoothProfileMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothDeviceProfileData implements Comparable<BluetoothDeviceProfileData>, Parcelable {

    @NonNull
    public final BluetoothDevice device;
    public final int score;
    public final String profiles;

    public BluetoothDeviceProfileData(@NonNull BluetoothDevice device, @NonNull List<UUID> uuids) {
        this.device = device;
        // A set, so several UUIDs that map to the same profile type are listed and scored once.
        Set<BluetoothProfileType> profileTypes = new HashSet<>();
        for (UUID uuid : uuids) {
            BluetoothProfileType profileType = BluetoothProfileMap.profilesByUuid.get(uuid);
            // A lookup miss is logged and then handled exactly like a mapped UNKNOWN.
            if (profileType == null) {
                Log.e("BTDeviceProfileMapper", uuid + " is not covered");
                profileType = BluetoothProfileType.UNKNOWN;
            }
            // UNKNOWN never enters the set, so it never appears in profiles and never adds to the
            // score.
            if (profileType == BluetoothProfileType.UNKNOWN) {
                Log.e("BluetoothProfileData", device.getName() + " contains unknown profile, uuid=" + uuid);
                continue;
            }
            profileTypes.add(profileType);
        }
        ArrayList<String> profileNames = new ArrayList<>(profileTypes.size());
        for (BluetoothProfileType profileType : profileTypes) {
            profileNames.add(profileType.name());
        }
        // Sorting makes the string independent of HashSet iteration order.
        Collections.sort(profileNames);
        StringBuilder profilesBuilder = new StringBuilder(" [");
        for (String profileName : profileNames) {
            profilesBuilder.append(profileName)
                    .append(",");
        }
        // Example: HEADSET and HANDS_FREE give " [HANDS_FREE,HEADSET,] ", and an empty set gives "
        // [] ".
        profiles = profilesBuilder.append("] ").toString();
        score = calculateTotalScore(profileTypes, device);
    }

    private static int calculateTotalScore(Set<BluetoothProfileType> profileTypes, BluetoothDevice device) {
        device.getName();
        device.getAddress();
        int total = 0;
        for (BluetoothProfileType profileType : profileTypes) {
            total += profileType.getScore();
        }
        // Example: HEADSET (2) plus HANDS_FREE (1) scores 2 + 1 + 10 = 13 on a car audio class, 6
        // on a handsfree class and 3 on any other class.
        int major = device.getBluetoothClass().getDeviceClass();

        if (major == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
            total += 3;
        } else if (major == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {
            total += 10;
        }

        return total;
    }

    // higher score = higher priority, so compare to the opposite order so later it'll be listed accordingly
    @Override
    public int compareTo(@NonNull BluetoothDeviceProfileData o) {
        // Arguments are swapped so higher scores sort first: this.score 13 against o.score 3 gives
        // Integer.compare(3, 13) = -1, placing this first.
        int comparison = Integer.compare(o.score, score);

        if (comparison == 0) {
            // same score: order by address
            return getAddress().compareTo(o.getAddress());
        }

        return comparison;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothDeviceProfileData that = (BluetoothDeviceProfileData) o;
        // Equality ignores score and profiles, so two instances for the same device are equal even
        // if they were built from different UUID lists.
        return device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        return "BluetoothDeviceProfileData{" +
                "deviceName=" + device.getName() +
                ", deviceAddress=" + device.getAddress() +
                ", score=" + score +
                ", profiles=" + profiles +
                '}';
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getDeviceName() {
        return device.getName();
    }

    @NonNull
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Fields must be read in the same order writeToParcel wrote them: device, score, profiles.
     */
    private BluetoothDeviceProfileData(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        score = in.readInt();
        profiles = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(score);
        dest.writeString(profiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BluetoothDeviceProfileData> CREATOR = new Creator<BluetoothDeviceProfileData>() {
        @Override
        public BluetoothDeviceProfileData createFromParcel(Parcel in) {
            return new BluetoothDeviceProfileData(in);
        }

        @Override
        public BluetoothDeviceProfileData[] newArray(int size) {
            return new BluetoothDeviceProfileData[size];
        }
    };

    public int getScore() {
        return score;
    }

    public String getProfiles() {
        return profiles;
    }
}
