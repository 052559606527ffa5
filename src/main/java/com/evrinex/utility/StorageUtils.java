/*
 * Derives storage keys for image files from their content and uploads files to Amazon S3.
 * getImageKey hashes the whole file with SHA-1, Base64-encodes the digest, removes '+', maps '/'
 * to '1', prefixes "IMAGES/" through buildImageKey and appends "-" plus the byte size.
 * getImageDirectory strips that prefix and removes every fifth character that is a slash. A
 * separate decoder reverses Base64 plus XOR with a repeated key.
 */
package com.evrinex.utility;

import android.net.Uri;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class StorageUtils {

	public static String computeFileSha1(String filePath) {
		byte[] fileContent;
		byte[] digest;
		String hash = "";

		File file = new File(filePath);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			// The whole file is read into memory with one read call. On any caught error the
			// result stays "". A 20-byte SHA-1 digest encodes to 28 Base64 characters ending in
			// one '='.
			fileContent = new byte[(int) file.length()];
			fis.read(fileContent);
			fis.close();
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			md.update(fileContent);
			digest = md.digest();
			hash = new String(Base64.encodeBase64(digest));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	public static String removeCharAtInterval(String s, char c, int n) {
		if (n < 1) {
			return "";
		}
		String newString = "";
		int stringLen = s.length();
		for (int i = 0; i < stringLen; i++) {
			// Removes the character at 1-based positions n, 2n and so on only when it equals c, so
			// "abcd/efgh/" with n 5 becomes "abcdefgh". An n below 1 returns "".
			if ((i + 1) % n != 0 || s.charAt(i) != c) {
				newString = newString + s.charAt(i);
			}
		}
		return newString;
	}

	public static String xorDecode(String base64Encoded, String message) {
		// decodes input string from Base64 encoding to bytes
		byte[] decoded = org.apache.commons.codec.binary.Base64
				.decodeBase64(base64Encoded.getBytes());
		int dataLen = decoded.length;
		// creates a string of length >= dataLen by repeating message
		String repeated = new String(message);
		// Doubling stops once the length is at least dataLen. For example, a 3-character message
		// and 10 data bytes grow 3, 6, 12, and the result is then cut to 10.
		while (repeated.length() < dataLen) {
			repeated += repeated;
		}
		// keep the first dataLen bytes
		String keyString = repeated.substring(0, dataLen);
		// stores the XOR'd string as an array of bytes
		byte[] decrypted = new byte[dataLen + 1];
		// getBytes can return more bytes than characters for non-ASCII keys, and only the first
		// dataLen are used.
		byte[] key = keyString.getBytes();
		// XOR's each element
		for (int i = 0; i < dataLen; i++) {
			decrypted[i] = (byte) (decoded[i] ^ key[i]);
		}
		// add a null byte at the tail
		decrypted[dataLen] = 0b00;
		String encoded = "";
		// try to convert the byte array to string
		try {
			// The extra zero byte decodes as a trailing U+0000 character in the returned string.
			encoded = new String(decrypted, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public static String insertSeparator(String s, String separator, int interval) {
		if (interval < 1) {
			return "";
		}
		int len = s.length();
		String result = "";
		for (int i = 0; i < len; i++) {
			// Append i'th element
			result += s.charAt(i);

			// Places the separator after every interval characters but never after the last one,
			// so "abcdefgh" with "-" and 4 gives "abcd-efgh".
			if ((i + 1) % interval == 0 && i < len - 1) {
				result += separator;
			}
		}
		return result;
	}

	public static boolean uploadToS3(String path, String key,
			String accessKey, String secretKey, String bucket) {
		boolean result = false;
		AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials(
				accessKey, secretKey));
		try {
			// A new client is built on each call, and the method returns true only when putObject
			// completes without throwing.
			s3Client.putObject(new PutObjectRequest(bucket, key, new File(path)));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String urlEncode(String param) {
		return Uri.encode(param);
	}

	public static String getImageKey(String filePath) {
		File file = new File(filePath);
		long fileSize = file.length();
		// After these replacements the hash contains no '/' from Base64, although the '=' padding
		// is kept.
		String imageKey = buildImageKey(computeFileSha1(filePath)
				.replace("+", "").replace("/", "1"))
				+ "-" + fileSize;
		return imageKey;
	}

	public static String getImageDirectory(String imageKey) {
		String separator = "/";
		String imageHash = "";
		// Removes every occurrence of "IMAGES/", not only the leading one.
		imageHash = imageKey.replace("IMAGES/", "");
		imageHash = removeCharAtInterval(imageHash, separator.charAt(0), 5);
		return imageHash;
	}

	private static String buildImageKey(String imageHash) {
		String separator = "";
		// With an empty separator, insertSeparator returns the hash unchanged.
		imageHash = insertSeparator(imageHash, separator, 4);
		return "IMAGES/" + imageHash;
	}

}
