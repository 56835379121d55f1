// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// the core. Its listeners are called on the caller's thread; it starts no threads. Audio devices come from
// the AudioManager of the Context it was made with.
package org.linphone.core;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import java.util.ArrayList;
import java.util.List;

public class Core {
    private final AudioManager audioManager;
    private final List<CoreListenerStub> listeners = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private Account defaultAccount;
    private Call currentCall;
    private String stunServer;
    private boolean micEnabled = true;
    private boolean echoCancellationEnabled = true;
    private boolean audioAdaptiveJittcompEnabled = true;
    private int audioJittcomp = 60;
    private AudioDevice outputAudioDevice;
    private AudioDevice inputAudioDevice;

    Core(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                for (CoreListenerStub listener : new ArrayList<>(listeners)) listener.onAudioDevicesListUpdated(Core.this);
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                onAudioDevicesAdded(removedDevices);
            }
        }, null);
    }

    /** There is no network or audio engine to start. */
    public void start() {
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public boolean isEchoCancellationEnabled() {
        return echoCancellationEnabled;
    }

    public void setEchoCancellationEnabled(boolean enabled) {
        echoCancellationEnabled = enabled;
    }

    public boolean isAudioAdaptiveJittcompEnabled() {
        return audioAdaptiveJittcompEnabled;
    }

    public void setAudioAdaptiveJittcompEnabled(boolean enabled) {
        audioAdaptiveJittcompEnabled = enabled;
    }

    public int getAudioJittcomp() {
        return audioJittcomp;
    }

    public void setAudioJittcomp(int milliseconds) {
        audioJittcomp = milliseconds;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(this, params);
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void addAccount(Account account) {
        accounts.add(account);
        if (account.getParams().isRegisterEnabled()) account.register();
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    void notifyRegistration(Account account, RegistrationState state, String message) {
        for (CoreListenerStub listener : new ArrayList<>(listeners)) {
            listener.onAccountRegistrationStateChanged(this, account, state, message);
        }
    }

    /**
     * The call argument is ignored, so default params always come back, whereas the SDK derives
     * the params from a given call's current ones.
     */
    public CallParams createCallParams(Call call) {
        return new CallParams();
    }

    /**
     * Every state up to StreamsRunning is reported before this returns, with no remote side
     * answering. In the SDK the later states arrive from iterate() as signalling goes on.
     */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        Call call = new Call(this, address, params);
        calls.add(call);
        currentCall = call;
        notifyCall(call, Call.State.OutgoingInit, "Starting outgoing call");
        notifyCall(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        notifyCall(call, Call.State.OutgoingRinging, "Remote ringing");
        notifyCall(call, Call.State.Connected, "Connected");
        notifyCall(call, Call.State.StreamsRunning, "Streams running");
        return call;
    }

    void endCall(Call call) {
        notifyCall(call, Call.State.End, "Call terminated");
        calls.remove(call);
        if (currentCall == call) currentCall = null;
        notifyCall(call, Call.State.Released, "Call released");
    }

    private void notifyCall(Call call, Call.State state, String message) {
        for (CoreListenerStub listener : new ArrayList<>(listeners)) listener.onCallStateChanged(this, call, state, message);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public Conference getConference() {
        return null;
    }

    /** Outputs play, inputs record. */
    public AudioDevice[] getExtendedAudioDevices() {
        List<AudioDevice> devices = new ArrayList<>();
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            devices.add(toAudioDevice(info, AudioDevice.Capabilities.CapabilityPlay));
        }
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            devices.add(toAudioDevice(info, AudioDevice.Capabilities.CapabilityRecord));
        }
        return devices.toArray(new AudioDevice[0]);
    }

    /**
     * Returns every device, as the extended list does, whereas the SDK's version keeps only one
     * device of each type.
     */
    public AudioDevice[] getAudioDevices() {
        return getExtendedAudioDevices();
    }

    private static AudioDevice toAudioDevice(AudioDeviceInfo info, AudioDevice.Capabilities capability) {
        AudioDevice.Type type;
        switch (info.getType()) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE: type = AudioDevice.Type.Earpiece; break;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER: type = AudioDevice.Type.Speaker; break;
            case AudioDeviceInfo.TYPE_BUILTIN_MIC: type = AudioDevice.Type.Microphone; break;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO: type = AudioDevice.Type.Bluetooth; break;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET: type = AudioDevice.Type.Headset; break;
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES: type = AudioDevice.Type.Headphones; break;
            default: type = AudioDevice.Type.Unknown;
        }
        return new AudioDevice(info.getProductName() + " " + type, type, capability);
    }

    /** The earpiece, else the first output. */
    public AudioDevice getDefaultOutputAudioDevice() {
        AudioDevice first = null;
        for (AudioDevice device : getExtendedAudioDevices()) {
            if (!device.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) continue;
            if (device.getType() == AudioDevice.Type.Earpiece) return device;
            if (first == null) first = device;
        }
        return first;
    }

    /** The first input. */
    public AudioDevice getDefaultInputAudioDevice() {
        for (AudioDevice device : getExtendedAudioDevices()) {
            if (device.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) return device;
        }
        return null;
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice != null ? outputAudioDevice : getDefaultOutputAudioDevice();
    }

    public void setOutputAudioDevice(AudioDevice device) {
        outputAudioDevice = device;
    }

    public AudioDevice getInputAudioDevice() {
        return inputAudioDevice != null ? inputAudioDevice : getDefaultInputAudioDevice();
    }

    public void setInputAudioDevice(AudioDevice device) {
        inputAudioDevice = device;
    }
}
