/*
 * Checks Base64encrip against standard Base64: padding for inputs of three, two and one byte, and
 * a CRLF line break every 76 characters that decode skips.
 */
package com.nordenia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64encripTest {

	@Test
	public void encodesAndDecodesWithPadding() {
		assertEquals("TWFu", Base64encrip.encode("Man"));
		// Two bytes fill three characters and take one '=', and one byte fills two characters and
		// takes '=='.
		assertEquals("TWE=", Base64encrip.encode("Ma"));
		assertEquals("TQ==", Base64encrip.encode("M"));
		assertEquals("Man", Base64encrip.decode("TWFu"));
		assertEquals("Ma", Base64encrip.decode("TWE="));
		assertEquals("M", Base64encrip.decode("TQ=="));
	}

	@Test
	public void breaksLinesEvery76CharactersAndDecodesAcrossThem() {
		// The 77 bytes encode to 26 groups of four, 104 characters, so exactly one break falls,
		// right after the 76th character.
		String text = "The quick brown fox jumps over the lazy dog, twice over: the quick brown fox.";
		String encoded = Base64encrip.encode(text);
		assertEquals("\r\n", encoded.substring(76, 78));
		assertEquals(java.util.Base64.getEncoder().encodeToString(text.getBytes()), encoded.replace("\r\n", ""));
		assertEquals(text, Base64encrip.decode(encoded));
	}
}
