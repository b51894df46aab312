// Stand-in for the phone's own Nokia UI API class, which no served package holds: a tone that
// hands on to MIDP's Manager.playTone.
package com.nokia.mid.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Sound {

	private final int note;
	private final int duration;
	private int volume = 100;

	public Sound(int freq, long duration) {
		// MIDP's note numbers: 69 is A4 at 440 Hz, 12 notes an octave.
		this.note = (int) Math.round(69 + 12 * Math.log(freq / 440.0) / Math.log(2));
		this.duration = (int) duration;
	}

	/** Gain 0..255, as a volume of 0..100. */
	public void setGain(int gain) {
		volume = gain * 100 / 255;
	}

	/** The game only plays a tone once (loop 1). */
	public void play(int loop) {
		try {
			Manager.playTone(note, duration, volume);
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
}
