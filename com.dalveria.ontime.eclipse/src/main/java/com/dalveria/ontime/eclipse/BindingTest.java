/*
 * Declares a program entry point whose main method does nothing.
 */
package com.dalveria.ontime.eclipse;

public class BindingTest
{
	public static void main(String args[])
	{
	}
}
