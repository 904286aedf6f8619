package com.fs.dev.util;

/**
 * Operating system kinds, with UNKNOWN for one that fits none of them.
 */
public enum OS {
	AIX,
	ANDROID,
	IOS,
	LINUX,
	MAC,
	WINDOWS,
	BB,//Blackberry
	BSD,
	BEOS,
	WEBOS,//HP webOS
	OS2,//IBM OS/2
	SYMBIAN,//symbian
	PLAYSTATION,//SONY PlayStation
	UNKNOWN;
}
