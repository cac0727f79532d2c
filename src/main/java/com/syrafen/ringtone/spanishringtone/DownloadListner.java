/*
 * Callback pair reporting a ringtone download's success, or its failure with a message.
 */
package com.syrafen.ringtone.spanishringtone;

interface DownloadListner {
    void downloadSucceeded(Ringtone rt);
    void downloadFailed(String message, Ringtone rt);
}
