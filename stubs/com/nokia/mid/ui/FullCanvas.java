// Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas in
// full-screen mode and nothing more.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
