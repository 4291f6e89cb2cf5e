/*
 * Turns a List into a Base64 string and back, so the list can be stored as one string preference.
 * list2String serializes the list with ObjectOutputStream and encodes the bytes; string2List
 * decodes and deserializes them. The elements must therefore be Serializable, and their classes
 * must still be compatible when the list is read back.
 */
package com.velnorel.youbiquan.utils.prefs;

import android.text.TextUtils;
import android.util.Base64;

import com.velnorel.common.utils.CollectionsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PrefUtils {
	public static String list2String(List stringList) throws IOException {
		String stringListStr;

		// A null or empty list is stored as null, and string2List turns null back into null rather
		// than into an empty list.
		if (CollectionsUtils.isEmpty(stringList)) {
			stringListStr = null;
		} else {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(stringList);
			stringListStr = new String(Base64.encode(
					byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
			objectOutputStream.close();
		}
		return stringListStr;
	}
	
	public static List string2List(String userListStr) throws IOException, ClassNotFoundException {
		List currentList;
		
		if (TextUtils.isEmpty(userListStr)) {
			currentList = null;
		}else {
			byte[] mobileBytes = Base64.decode(
					userListStr.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			// The cast is unchecked, so a string that decodes to some other object type fails here
			// with ClassCastException.
			currentList = (List) objectInputStream
					.readObject();
			objectInputStream.close();
		}
		return currentList;
	}
}
