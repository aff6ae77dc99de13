/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves: one call of the SIP
 * line protocol, named by the call number of its INVITE. It carries no audio, so recording writes
 * a WAV file with a valid header (16-bit mono PCM, 8 kHz) and no samples.
 */
package org.linphone.core;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class LinphoneCall {

    public enum State { IncomingReceived, Connected, CallEnd, CallReleased }

    final String callNo;
    private final LinphoneAddress remoteAddress;
    State state = State.IncomingReceived;
    LinphoneCallParams params = new LinphoneCallParams(null);
    private boolean recording;

    LinphoneCall(String callNo, LinphoneAddress remoteAddress) {
        this.callNo = callNo;
        this.remoteAddress = remoteAddress;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    /** Writes the record file set in the accepted params; nothing without one or when ended. */
    public synchronized void startRecording() {
        String path = params.getRecordFile();
        if (recording || path == null || state != State.Connected) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wavHeader(8000, 1, 16, 0));
            recording = true;
        } catch (IOException e) {
            Log.e("LinphoneCall", "cannot record to " + path, e);
        }
    }

    /** The file is complete as soon as it is written, so stopping only ends the recording. */
    public synchronized void stopRecording() {
        recording = false;
    }

    static byte[] wavHeader(int sampleRate, int channels, int bits, int dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        return b.array();
    }
}
