/*
 * Gets the factory's symmetric cipher, decrypts a fixed string and logs the result, then encrypts
 * a file and decrypts that output into a third file.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.test;

import android.test.AndroidTestCase;
import android.util.Log;

import cn.com.zalvidor.android.leziyou.wuzhen.common.crypto.core.FPCryptoFactory;
import cn.com.zalvidor.android.leziyou.wuzhen.common.crypto.core.FPSymmetryEncrypt;

public class DecoderTest extends AndroidTestCase
{
	     
	public void testdecode() throws Exception
	{
		FPSymmetryEncrypt test = FPCryptoFactory.getSymmetryEncrypt();
		String encString = "M14mOCh4Mw4rygc2CjuC6ZlA5UxxGkF6";
		String decString = test.decrypt(encString);
		Log.d("decString", decString);
		
		// The .enc file written here is the input of the next call, so these two calls must stay
		// in this order.
		test.encryptFile("E:\\document\\test001.txt", "E:\\document\\test001.txt.enc");
		test.decryptFile("E:\\document\\test001.txt.enc", "E:\\document\\test001.txt.dec");
	}
}
