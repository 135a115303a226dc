/*
 * Stand-in for the JSR-135 control javax.microedition.media.control.RateControl, which
 * MicroEmulator 2.0.4's jar lacks. Only the members Toolkit calls. MicroEmulator's players
 * return null for this control.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface RateControl extends Control {
    int setRate(int millirate);

    int getMinRate();

    int getMaxRate();
}
