package com.zenlavex.xmes.data;

public enum ContactDataType {
    CELL,
    HOME,
    WORK,
    OTHER;

    /**
     * Maps 1, 2 and 3 to HOME, CELL and WORK; any other int, including 0 and negative numbers,
     * gives OTHER. These codes differ from the constants' ordinals.
     */
    public static ContactDataType fromInt(int type) {
        ContactDataType contactType;
        switch(type) {
            case 1 :
                contactType =  HOME;
                break;
            case 2:
                contactType = CELL;
                break;
            case 3:
                contactType = WORK;
                break;
            default:
                contactType = OTHER;
                break;
        }
        return contactType;
    }
}
