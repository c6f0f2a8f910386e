/*
 * Maps ContactsContract phone-type codes to four categories, with every code other than home,
 * mobile and work falling to OTHER.
 */
package com.zenlavex.xmes.data;

import android.provider.ContactsContract.CommonDataKinds.Phone;

public enum ContactDataType {
    CELL,
    HOME,
    WORK,
    OTHER;

    /**
     * Phone.TYPE_MOBILE gives CELL, while a code such as Phone.TYPE_FAX_WORK gives OTHER.
     */
    public static ContactDataType fromInt(int type) {
        ContactDataType contactType;
        switch(type) {
            case Phone.TYPE_HOME:
                contactType =  HOME;
                break;
            case Phone.TYPE_MOBILE:
                contactType = CELL;
                break;
            case Phone.TYPE_WORK:
                contactType = WORK;
                break;
            default:
                contactType = OTHER;
                break;
        }
        return contactType;
    }
}
