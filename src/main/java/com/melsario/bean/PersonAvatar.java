/*
 * Holds five avatar size strings, from original down to tiny, and converts them from JSON and
 * through an Android Parcel. deserialize builds a new instance from a JSON object and leaves ""
 * for any missing or null key. writeToParcel and CREATOR.createFromParcel copy the five strings in
 * one fixed order. NotifyInfo reads avatar_small through getAvatar_small when it builds a user's
 * avatar text.
 */
package com.melsario.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * desc: 人员头像类
 * 实现序列化和反序列化
 */
public class PersonAvatar implements Parcelable,JsonDeserializer<PersonAvatar> {
    /**
     * deserialize never leaves these fields null, but the setters and createFromParcel can store
     * null.
     */
    String  avatar_original;
    String  avatar_big;
    String  avatar_middle;
    String  avatar_small;
    String  avatar_tiny;

    @Override
    public String toString() {
        return "PersonAvatar{" +
                "avatar_original='" + avatar_original + '\'' +
                ", avatar_big='" + avatar_big + '\'' +
                ", avatar_middle='" + avatar_middle + '\'' +
                ", avatar_small='" + avatar_small + '\'' +
                ", avatar_tiny='" + avatar_tiny + '\'' +
                '}';
    }

    public String getAvatar_original() {
        return avatar_original;
    }

    public void setAvatar_original(String avatar_original) {
        this.avatar_original = avatar_original;
    }

    public String getAvatar_big() {
        return avatar_big;
    }

    public void setAvatar_big(String avatar_big) {
        this.avatar_big = avatar_big;
    }

    public String getAvatar_middle() {
        return avatar_middle;
    }

    public void setAvatar_middle(String avatar_middle) {
        this.avatar_middle = avatar_middle;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public String getAvatar_tiny() {
        return avatar_tiny;
    }

    public void setAvatar_tiny(String avatar_tiny) {
        this.avatar_tiny = avatar_tiny;
    }

    /**
     * Absent keys are caught with has() rather than by testing get() for null, and both ways leave
     * the default in place.
     */
    @Override
    public PersonAvatar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Each field defaults to "" and keeps that value when json.isJsonObject() is false or when that key's
        // isJsonNull() is true.
        String avatar_original = "";
        String avatar_big = "";
        String avatar_middle = "";
        String avatar_small = "";
        String avatar_tiny = "";
        // For example, {"avatar_small": null, "avatar_big": "b.png"} gives avatar_big "b.png" and
        // "" for the other four fields. A JSON object under any of these keys makes getAsString
        // throw.
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            // Every key is checked with has(), looked up with get() and checked with isJsonNull() before getAsString()
            // is read. A new key needs the same calls here.
            if (jsonObject.has("avatar_original") && jsonObject.get("avatar_original").isJsonNull() == false) {
                avatar_original = jsonObject.get("avatar_original").getAsString();
            }
            if (jsonObject.has("avatar_big") && jsonObject.get("avatar_big").isJsonNull() == false) {
                avatar_big = jsonObject.get("avatar_big").getAsString();
            }
            if (jsonObject.has("avatar_middle") && jsonObject.get("avatar_middle").isJsonNull() == false) {
                avatar_middle = jsonObject.get("avatar_middle").getAsString();
            }
            if (jsonObject.has("avatar_small") && jsonObject.get("avatar_small").isJsonNull() == false) {
                avatar_small = jsonObject.get("avatar_small").getAsString();
            }
            if (jsonObject.has("avatar_tiny") && jsonObject.get("avatar_tiny").isJsonNull() == false) {
                avatar_tiny = jsonObject.get("avatar_tiny").getAsString();
            }
        }
        // The result is a new instance, and the receiver's fields are left unchanged.
        PersonAvatar personAvatar = new PersonAvatar();
        personAvatar.setAvatar_original(avatar_original);
        personAvatar.setAvatar_big(avatar_big);
        personAvatar.setAvatar_middle(avatar_middle);
        personAvatar.setAvatar_small(avatar_small);
        personAvatar.setAvatar_tiny(avatar_tiny);
        return personAvatar;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<PersonAvatar> CREATOR = new Creator<PersonAvatar>() {
        @Override
        public PersonAvatar createFromParcel(Parcel source) {
            PersonAvatar personAvatar = new PersonAvatar();
            personAvatar.avatar_original=source.readString();
            personAvatar.avatar_big=source.readString();
            personAvatar.avatar_middle=source.readString();
            personAvatar.avatar_small=source.readString();
            personAvatar.avatar_tiny=source.readString();
            return personAvatar;
        }

        @Override
        public PersonAvatar[] newArray(int size) {
            return new PersonAvatar[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest,int flag){
        // No length or version header is written. A new field needs a write appended here and a
        // read at the same position in createFromParcel.
        dest.writeString(avatar_original);
        dest.writeString(avatar_big);
        dest.writeString(avatar_middle);
        dest.writeString(avatar_small);
        dest.writeString(avatar_tiny);
    }
}
