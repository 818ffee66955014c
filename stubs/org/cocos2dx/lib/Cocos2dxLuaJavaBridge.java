// Stand-in for the Cocos2d-x Lua bridge: there is no Lua here, so each call is printed and kept in
// order as "handle:text", where a caller playing the Lua scripts reads it. Lua's state belongs to the GL
// thread, so a call from any other thread throws.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * The engine's native method returns an int; this stub returns nothing.
	 */
	public static void callLuaFunctionWithString(int handle, String text) {
		if (!Thread.currentThread().getName().equals("GLThread")) {
			throw new IllegalStateException("Lua called off the GL thread");
		}
		System.out.println("Lua " + handle + " <- " + text);
		calls.add(handle + ":" + text);
	}
}
