/*
 * Immutable phone entry of a contact: id, type, number and version. toJson writes id, type name
 * and number but not version. equals and hashCode compare all four fields, so two entries with
 * identical JSON can still differ by version.
 */
package com.zenlavex.xmes.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDataEntry {

    public ContactDataEntry(int id, ContactDataType type, String number, int version) {
        this.type = type;
        this.number = number;
        this.version = version;
        this.id = id;
    }

    /**
     * type must be non-null here, or the toString call throws NullPointerException.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", this.id);
        json.put("type", this.type.toString());
        json.put("phoneNumber", this.number);

        return json;
    }

    public int getVersion() {
        return version;
    }

    public int getId() {
        return id;
    }

    public ContactDataType getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    private ContactDataType type;
    private String number;
    private int version;
    private int id;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContactDataEntry other = (ContactDataEntry) obj;
        if (id != other.id) {
            return false;
        }
        if (number == null) {
            if (other.number != null) {
                return false;
            }
        } else if (!number.equals(other.number)) {
            return false;
        }
        // Enum constants compare by reference.
        if (type != other.type) {
            return false;
        }
        if (version != other.version) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // 31 + id equals the usual 31 * 1 + id. For id 2, null number and type, and version 0, the
        // steps give 33, 1023, 31713 and 983103.
        int result = prime + id;
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + version;
        return result;
    }
}
