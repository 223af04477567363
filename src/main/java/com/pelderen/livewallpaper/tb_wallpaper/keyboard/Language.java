package com.pelderen.livewallpaper.tb_wallpaper.keyboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * This class holds the information about one language.
 */
public class Language implements Comparable<Language>, Parcelable, Serializable {

    private String mId;
    private String mName;
    private String mLocale;
    private String mDicUrl;
    private boolean mIsDownloaded;
    private boolean mIsSelected;
    private String mShortName;

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
     */
    public Language(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mLocale = in.readString();
        mDicUrl = in.readString();
        mIsDownloaded = in.readByte() != 0;
        mIsSelected = in.readByte() != 0;
        mShortName = in.readString();

        // Every constructor and setName require a non-empty name, and compareTo relies on it being
        // non-null.
        if (TextUtils.isEmpty(mName))
            throw new IllegalArgumentException();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mLocale);
        dest.writeString(mDicUrl);
        dest.writeByte((byte) (mIsDownloaded ? 1 : 0));
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
        dest.writeString(mShortName);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    /**
     * Falls back to the full name when no short name was given. An empty short name is still
     * returned as is.
     */
    public String getShortName() {
        if (mShortName != null)
            return mShortName;
        else
            return mName;
    }

    /**
     * Returns the name of the language
     * @return Language name
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        if (TextUtils.isEmpty(name))
            throw new IllegalArgumentException();
        mName = name;
    }

    /**
     * Indicates if the language has an available dictionary.
     * @return True if it has a dictionary
     */
    public boolean isDicAvailable() {
        // Locales starting with "en" (e.g. "en", "en_US") always count as having a dictionary.
        // Others need a non-empty dictionary URL, and a null locale never matches.
        return (mLocale != null && mLocale.startsWith("en")) || (!(mDicUrl == null || mDicUrl.equals("")));
    }

    /**
     * Indicates if the language is selected.
     * @return True if selected
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public void setDownloaded(boolean isDownloaded) {
        mIsDownloaded = isDownloaded;
    }

    /**
     * Public constructor.
     * @param name          The language name
     * @param locale        The localization string
     * @param isSelected    True if selected
     */
    public Language(String name, String shortName, String locale, boolean isSelected, boolean isDownloaded) {
        // Id and dictionary URL stay null here, so such instances report a dictionary only for
        // "en" locales.
        mName = name;
        mShortName = shortName;
        mIsSelected = isSelected;
        mIsDownloaded = isDownloaded;
        mLocale = locale;

        if (TextUtils.isEmpty(mName))
            throw new IllegalArgumentException();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        // Equality depends only on the locale. Two languages with different names but the same
        // locale are equal, and a null locale on the other side is never equal.
        Language anotherLang = (Language) o;
        return anotherLang.getLocale() != null && anotherLang.getLocale().equals(mLocale);
    }

    @Override
    public int hashCode() {
        // Follows equals: the locale alone.
        return mLocale == null ? 0 : mLocale.hashCode();
    }

    @Override
    public int compareTo(Language another) {
        // Selected languages sort before unselected ones, then by name. For example, a selected
        // "Spanish" comes before an unselected "English".
        if (mIsSelected && !another.mIsSelected)
            return -1;
        else if (!mIsSelected && another.mIsSelected)
            return 1;
        else
            return mName.compareTo(another.mName);
    }

    /**
     * Toggle the selection of this language
     */
    public void toggleSelected() {
        mIsSelected = !mIsSelected;
    }

    /**
     * Returns the locale of this language.
     * @return  The locale
     */
    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
