package com.lorrotix.server;

/** The stand-in's endpoints of one area (see Backend). */
class PersonalApi {

	static void register() {
	}
}
