/*
 * One tile of the item lists. Its type also decides where the picture comes from: embedded and
 * action items carry a drawable resource, while store and cross-promo items carry a URL and
 * resource 0. Each public setter passes through set, which overwrites every field and returns
 * this, so calls can be chained after construction.
 */
package com.pelderen.livewallpaper.tb_wallpaper.items;

public class DisplayItem
{
    public enum Type
    {
        EMBEDDED, ACTION, STORE, CROSS_PROMO
    }

    public enum SubType
    {
        BACKGROUND, POPULAR
    }

    protected Type mType;
    protected SubType mSubType;
    protected String mName;
    protected String mUrl;
    protected int mDrawableRes;
    protected boolean mIsNew;
    /**
     * Opaque payload, returned as is by getData.
     */
    protected Object mData;

    /**
     * The URL is left null; the adapter loads drawableRes unless it is 0.
     */
    public DisplayItem setEmbedded(String name, SubType subType, int drawableRes, boolean isNew, Object data)
    {
        return set(Type.EMBEDDED, subType, name, null, drawableRes, isNew, data);
    }

    /**
     * Same shape as an embedded item, but with type ACTION.
     */
    public DisplayItem setAction(String name, SubType subType, int drawableRes, boolean isNew, Object data)
    {
        return set(Type.ACTION, subType, name, null, drawableRes, isNew, data);
    }

    /**
     * Sub-type null and drawableRes 0, so the adapter loads the URL.
     */
    public DisplayItem setStore(String name, String url, boolean isNew, Object data)
    {
        return set(Type.STORE, null, name, url, 0, isNew, data);
    }

    public DisplayItem setCrossPromo(String name, String url, boolean isNew, Object data)
    {
        return set(Type.CROSS_PROMO, null, name, url, 0, isNew, data);
    }

    /**
     * Nothing is checked: an item with a null URL and resource 0 is stored as given.
     */
    protected DisplayItem set(Type type, SubType subType, String name, String url, int drawableRes, boolean isNew, Object data)
    {
        mType = type;
        mSubType = subType;
        mName = name;
        mUrl = url;
        mDrawableRes = drawableRes;
        mIsNew = isNew;
        mData = data;
        return this;
    }

    public Type getType()
    {
        return mType;
    }

    public SubType getSubType()
    {
        return mSubType;
    }

    public String getName()
    {
        return mName;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public int getDrawableRes()
    {
        return mDrawableRes;
    }

    public boolean isNew()
    {
        return mIsNew;
    }

    public Object getData()
    {
        return mData;
    }
}
