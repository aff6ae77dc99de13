/*
 * Stand-in for liblinphone 3.x (org.linphone.core), which no registry serves: the parameters a
 * call is accepted with; only the record file is kept.
 */
package org.linphone.core;

public class LinphoneCallParams {

    private String recordFile;

    LinphoneCallParams(String recordFile) {
        this.recordFile = recordFile;
    }

    /** Where LinphoneCall.startRecording writes its WAV file. */
    public void setRecordFile(String path) {
        this.recordFile = path;
    }

    String getRecordFile() {
        return recordFile;
    }
}
