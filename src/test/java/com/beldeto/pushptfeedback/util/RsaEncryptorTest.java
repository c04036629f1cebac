/*
 * Checks RsaEncryptor.encryptString. Its output must be one Base64 string of 128 bytes, two calls
 * on the same input must differ, and input that is too long must give null.
 */
package com.beldeto.pushptfeedback.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaEncryptorTest {

	@Test
	public void encryptsToOneLineOfBase64OfTheModulusLengthWithRandomPadding() {
		String first = RsaEncryptor.encryptString("zhangsan");
		assertEquals(128, Base64.getDecoder().decode(first).length);
		assertNotEquals(first, RsaEncryptor.encryptString("zhangsan"));
	}

	@Test
	public void inputOverTheUtf8PaddingLimitGivesNull() {
		// Each copy of this character takes three bytes in UTF-8, so 40 copies make 120 bytes.
		// That is more than the padding leaves room for in a 128-byte block.
		assertNull(RsaEncryptor.encryptString("用".repeat(40))); // 40 characters, 120 bytes
	}
}
