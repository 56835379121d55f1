// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// one of the phone's audio devices, as the core's AudioManager lists it.
package org.linphone.core;

public class AudioDevice {
    public enum Type {
        Unknown, Microphone, Earpiece, Speaker, Bluetooth, Headset, Headphones
    }

    public enum Capabilities {
        CapabilityRecord, CapabilityPlay
    }

    private final String deviceName;
    private final Type type;
    private final Capabilities capability;

    AudioDevice(String deviceName, Type type, Capabilities capability) {
        this.deviceName = deviceName;
        this.type = type;
        this.capability = capability;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDriverName() {
        return "AndroidAudioManager";
    }

    public Type getType() {
        return type;
    }

    public boolean hasCapability(Capabilities capability) {
        return this.capability == capability;
    }
}
