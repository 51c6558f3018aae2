/*
 * Application class body holds no fields or overridden methods.
 */
package com.lorrotix.app;

public class MyApp
{
	
}
