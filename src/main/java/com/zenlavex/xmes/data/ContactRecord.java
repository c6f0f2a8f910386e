/*
 * Holds one contact group: id, name, optional thumbnail bytes, a dirty flag and a mutable list of
 * phone entries. ContactStore saves it, using hashCode as a change fingerprint, and reads dirty
 * records back. toJson turns it into an object with id, name, a Base64 picture and a contactInfo
 * array. equals and hashCode ignore the dirty flag, so marking a record clean or dirty is not seen
 * as a change.
 */
package com.zenlavex.xmes.data;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactRecord {


    private String name;
    private long id;
    private byte[] thumbnail;
    /**
     * New records start dirty; ContactStore.readGroup overwrites the flag from the stored column.
     */
    private boolean dirty = true;

    private ContactRecord(){
        dataEntries  = new ArrayList<ContactDataEntry>();
    }

    public ContactRecord(long groupId, String name, byte[] thumbnail) {
        this();
        this.name = name;
        this.thumbnail = thumbnail;
        this.id = groupId;
    }

    public String getName() {
        return name;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setThumbnail(byte[] thumbnail) {
        // an existing thumbnail is never replaced by null
        if (this.thumbnail != null && thumbnail == null) {

        } else {
            this.thumbnail = thumbnail;
        }
    }

    /**
     * @return dataEntries
     */
    public List<ContactDataEntry> getDataEntries() {
        // Returns the live list, so callers add entries to the record directly, as
        // ContactStore.readGroup does.
        return dataEntries;
    }

    private List<ContactDataEntry> dataEntries;

    /**
     * @return the thumbnail
     */

    public byte[] getThumbnail() {
        return thumbnail;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    public boolean isDirty() {
        return dirty;
    }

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

        ContactRecord other = (ContactRecord) obj;
        // Lists compare element by element in order, so the same entries in another order make
        // records unequal, while hashCode sums them without regard to order.
        if (dataEntries == null) {
            if (other.dataEntries != null) {
                return false;
            }
        } else if (!dataEntries.equals(other.dataEntries)) {
            return false;
        }

        if (this.id != other.id) {
            return false;
        }

        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }

        // Arrays.equals counts two null thumbnails as equal.
        if (!Arrays.equals(thumbnail, other.thumbnail)) {
            return false;
        }

        return true;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id",this.id);
        json.put("name", this.name);
        if (thumbnail != null) {
            // Base64.DEFAULT wraps the output in lines of 76 characters; a missing thumbnail is
            // sent as an empty string.
            json.put("picture", Base64.encodeToString(thumbnail, Base64.DEFAULT));
        } else {
            json.put("picture", "");

        }

        JSONArray contactInfo = new JSONArray();

        for(ContactDataEntry entry : this.dataEntries) {
            contactInfo.put(entry.toJson());
        }
        json.put("contactInfo", contactInfo);

        return  json;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Entry hashes are summed, so their order does not change the result.
        int result = 0;
        if (null != dataEntries) {
            for(ContactDataEntry entry : dataEntries) {
                result += entry.hashCode();
            }
        }
        // id is folded to an int by XOR of its high and low halves; entries summing to 0 with id 1
        // give 31*(0+31)+1 = 962.
        result = prime * (result + prime) + (int) (id ^ (id >>> 32));
        result = prime * result
                + ((name == null) ? 0 : name.hashCode());
        result = prime * result + Arrays.hashCode(thumbnail);
        return result;
    }


}
