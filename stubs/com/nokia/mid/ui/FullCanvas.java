// Stand-in for the phone's own Nokia UI API class, which no served package holds: a Canvas that
// takes the whole screen, so that the soft keys reach keyPressed as -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
