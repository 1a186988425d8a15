/*
 * Adds MD5 and SHA1 fingerprints of the app's first signing certificate to a JSON object. Each
 * fingerprint is written as colon-separated uppercase hex, built by toHexString with
 * appendHexPair.
 */
package selredex.payment.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.json.JSONObject;

public class SignatureInfo 
{
	static private SignatureInfo instance = null;
	
	private SignatureInfo()
	{
		
	}
	
	static public SignatureInfo getInstance()
	{
		if(instance==null)
		{
			instance = new SignatureInfo();
		}
		return instance;
	}
	
	
	/**
	 * Writes two digits per byte, joined by colons with none at the ends, so bytes 0x0A and 0xFF
	 * give "0A:FF".
	 */
	public String toHexString(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			appendHexPair(b[i], buffer);
			if(i<b.length-1)
			{
				buffer.append(":");
			}
		}
		return buffer.toString();
	}

	public void appendHexPair(byte b, StringBuffer buffer) {
		char[] toDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		// Masking before the shift stops sign extension, so byte -1 maps to "FF" rather than to a
		// negative index.
		char c = toDigits[(b & 0xF0) >> 4];
		buffer.append(c);
		c = toDigits[b & 0x0F];
		buffer.append(c);
	}
	
	public void putSignatureHashes(Context context,JSONObject jsonObject)
	{
		PackageInfo packageInfo = null;

		try 
		{
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed.
			Signature signature = packageInfo.signatures[0];
			// Each digest has its own try, so a failure of one still lets the other be written. If
			// the package lookup fails, neither key is added.
			try 
			{
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(signature.toByteArray());
				String md5 = toHexString(md.digest());
				if(md5!=null && !"".equals(md5))
				{
					jsonObject.put("md5", md5);
				}
				else
				{
					jsonObject.put("md5", "");
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			try 
			{
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.update(signature.toByteArray());
				String sha1 = toHexString(md.digest());
				if(sha1!=null && !"".equals(sha1))
				{
					jsonObject.put("sha1", sha1);
				}
				else
				{
					jsonObject.put("sha1", "");
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
