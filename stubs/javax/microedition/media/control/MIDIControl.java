/*
 * Stand-in for the JSR-135 control javax.microedition.media.control.MIDIControl, which
 * MicroEmulator 2.0.4's jar lacks. Only the member Toolkit calls. MicroEmulator's players
 * return null for this control.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MIDIControl extends Control {
    void setChannelVolume(int channel, int volume);
}
