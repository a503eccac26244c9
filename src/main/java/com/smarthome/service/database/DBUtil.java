/*
 * Reads a phone number for the contact under a contacts cursor. If that row reports a phone, it
 * looks up the contact's phone rows through the content resolver of the SDK context and returns
 * one number; otherwise it returns an empty string.
 */
package com.smarthome.service.database;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.smarthome.service.SDKInitializer;

public class DBUtil {

    public static String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        // Zero means the contact has no number, so the empty string is returned without a second
        // query.
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            //根据联系人的ID号得到联系人电话的Cursor对象
            Cursor phones = SDKInitializer.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            //判断Cursor是否为空
            if (phones.moveToFirst()) {
                //遍历Cursor对象
                while (!phones.isAfterLast()) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phoneNumber = phones.getString(index);
                    // Each pass overwrites the result, so when a contact has several numbers the
                    // number from the last row is returned.
                    phoneResult = phoneNumber;
                    phones.moveToNext();
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        return phoneResult;
    }
}
