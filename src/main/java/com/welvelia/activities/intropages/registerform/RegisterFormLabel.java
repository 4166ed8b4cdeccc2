/*
 * Label text with its position, size and font size, the numbers all starting at zero.
 */
package com.welvelia.activities.intropages.registerform;

public class RegisterFormLabel {

	public String text = null;
	public int x, y;
	public int width, height;
	public int fontSize;
	public RegisterFormLabel(){
		x=0;
		y=0;
		width = 0;
		height = 0;
		fontSize = 0;
	}
}
