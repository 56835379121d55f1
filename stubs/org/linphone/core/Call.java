// Stand-in for the Linphone SDK (a VoIP engine with its SIP server and audio hardware, served nowhere here):
// an outgoing call that the stand-in server always connects.
package org.linphone.core;

import java.util.UUID;

public class Call {
    public enum State {
        /**
         * Only the outgoing and ending states are listed here, while the SDK's enum also has idle,
         * incoming, paused and other states, numbered the same way.
         */
        OutgoingInit(3), OutgoingProgress(4), OutgoingRinging(5), Connected(7), StreamsRunning(8), Error(13),
        End(14), Released(19);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    private final Core core;
    private final Address remoteAddress;
    private final CallParams params;
    private final CallLog callLog = new CallLog(UUID.randomUUID().toString());
    private final ErrorInfo errorInfo = new ErrorInfo();
    private AudioDevice outputAudioDevice;
    private AudioDevice inputAudioDevice;

    Call(Core core, Address remoteAddress, CallParams params) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.params = params;
        this.outputAudioDevice = core.getDefaultOutputAudioDevice();
        this.inputAudioDevice = core.getDefaultInputAudioDevice();
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallParams getParams() {
        return params;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setOutputAudioDevice(AudioDevice outputAudioDevice) {
        this.outputAudioDevice = outputAudioDevice;
    }

    public AudioDevice getInputAudioDevice() {
        return inputAudioDevice;
    }

    public void setInputAudioDevice(AudioDevice inputAudioDevice) {
        this.inputAudioDevice = inputAudioDevice;
    }

    public void terminate() {
        core.endCall(this);
    }
}
