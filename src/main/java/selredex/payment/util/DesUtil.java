/*
 * DES helpers in CBC mode with PKCS5 padding, where the key bytes also serve as the IV. encrypt
 * and decrypt use a fixed key and Base64 text, encryptBytes and decryptBytes take the key as a
 * string, and decryptWithKey works on raw bytes and pairs with hexToBytes for hex input. Padding
 * rounds output up to a multiple of eight bytes, so a 13-byte message encrypts to 16 bytes.
 */
package selredex.payment.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil 
{
	/**
	 * 消息体加密
	 */
	static public String encrypt(String message) throws Exception 
	{
		return encryptBytes("asdfwef5", message.getBytes());
	}

	/**
	 * 消息体加密
	 */
	static public String encryptBytes(String key, byte[] message) throws Exception 
	{

		try 
		{
			// The key must be exactly eight bytes. DESKeySpec needs at least eight, and the same
			// bytes become the IV, which DES requires to be eight long.
			DESKeySpec keySpec = new DESKeySpec(key.getBytes());
			SecretKey key1 = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
			IvParameterSpec iv = new IvParameterSpec(key.getBytes());
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); // 参数为：DES/加解密模式/填充模式
			cipher.init(Cipher.ENCRYPT_MODE, key1, iv);
			byte[] encryptedData = cipher.doFinal(message);
			// Base64.DEFAULT wraps lines and ends the output with a newline, so the returned text
			// contains line breaks.
			byte[] retByte = Base64.encode(encryptedData, Base64.DEFAULT);
			String retMsg = new String(retByte);
			return retMsg;
		} 
		catch (Exception e) 
		{
			throw new Exception(e);
		}
	}
	
	/**
	 * 消息体解密
	 */
	static public byte[] decryptWithKey(byte[] data, byte[] key) 
	{
		// Returns null on any failure instead of throwing, so callers must check the result.
		try
		{
            SecretKey key1 = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key1,new IvParameterSpec(key)); 
            return c.doFinal(data);
        } 
		catch (Exception e) 
		{
        	System.out.println("exception:" + e.toString());
        }
        return null;
	}

	/**
	 * 消息体解密
	 */
	static public String decrypt(String message) 
	{
		// Yields the empty string when decoding or decryption fails.
		String ret = "";
		try
		{
			byte[] btext = Base64.decode(message.getBytes(), Base64.DEFAULT);
			byte[] rettext = decryptBytes("asdfwef5", btext);
			ret = new String(rettext);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * 消息体解密
	 */
	static public byte[] decryptBytes(String key, byte[] message)throws Exception 
	{

		try 
		{

			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
			IvParameterSpec iv = new IvParameterSpec(key.getBytes());
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); // 参数为：DES/加解密模式/填充模式
			cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
			return cipher.doFinal(message);
		}
		catch (Exception e) 
		{
			throw new Exception(e);
		}
	}
	
	static public byte[] hexToBytes(String s)
	{
		byte[] bs;
		if (s.length() < 1)
		{
			bs = null;
		}
		else
		{
			// Each pair of hex digits makes one byte, so "1F" gives 1*16+15 = 31. An odd trailing
			// digit is dropped, an empty string gives null, and a non-hex character throws
			// NumberFormatException.
			bs = new byte[s.length() / 2];
			for (int i = 0; i < s.length() / 2; i++)
			{
				bs[i] = (byte) (Integer.parseInt(s.substring(i * 2, i * 2 + 1),
						16) * 16 + Integer.parseInt(
						s.substring(i * 2 + 1, i * 2 + 2), 16));
			}
		}
		return bs;
	}

}
