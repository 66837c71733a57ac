/*
 * Checked exception that carries only a message; signing failures are wrapped in it.
 */
package com.mi.encode;

public class SignException extends Exception {
	public SignException(String message)
	{
		super(message);
	}
	
}
