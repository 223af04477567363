/*
 * Shows the grid of keyboard background choices and applies the one tapped. The list is rebuilt on
 * each NetConnectEvent: the default item, then Popular, then an asynchronous step adds up to two
 * store backgrounds, rotated promoted themes and replayed gallery crops. New gallery crops arrive
 * as ItemSelectedEvents, are inserted at the top and are saved to an on-disk events cache. The
 * selection is a per-item int hash saved in shared preferences; it is reloaded in onResume and
 * compared during every bind to place the checkmark. The gallery, camera, Popular and promo
 * actions delegate to MainActivity.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.timmystudios.tmelib.TmeAppCompatActivity;
import com.timmystudios.tmelib.TmeCustomSettings;
import com.timmystudios.tmelib.TmeResultCallback;
import com.pelderen.livewallpaper.Utils;
import com.pelderen.livewallpaper.analytics.Analytics;
import com.pelderen.livewallpaper.tb_wallpaper.events.ItemSelectedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.NetConnectEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.CachedEvent;
import com.pelderen.livewallpaper.tb_wallpaper.events.cache.EventsCache;
import com.pelderen.livewallpaper.tb_wallpaper.items.BaseDisplayItemsAdapter;
import com.pelderen.livewallpaper.tb_wallpaper.items.DisplayItem;
import com.pelderen.livewallpaper.tb_wallpaper.items.ItemHolder;
import com.pelderen.livewallpaper.tb_wallpaper.keyboard.KeyboardUtils;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.tb_wallpaper.settings.CustomSettings;
import com.pelderen.livewallpaper.tb_wallpaper.views.ABLFastSnapBehaviour;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomizeBackground extends CustomizeFragment
{
    /**
     * Hash 0 is what getItemHash gives the embedded default item, so with nothing saved the
     * default background shows as selected.
     */
    public static int SELECTED_ITEM_DEFAULT_HASH = 0;
    public static String SELECTED_ITEM_HASH_KEY = "BackgroundSelectedItemHash";

    /**
     * The cache file lives in the cache directory, which the system may clear, losing the
     * remembered gallery crops.
     */
    protected static String EVENTS_CACHE_FILE_NAME = "CustomizeWallpaper.cache";

    /**
     * Created in onActivityCreated, before the first rebuild, because the settings callback and
     * onItemSelectedEvent both use it.
     */
    protected EventsCache mEventsCache;

    protected int mSelectedItemHash = SELECTED_ITEM_DEFAULT_HASH;
    /**
     * Tracks the holder currently showing the checkmark, so setSelection can hide it when the
     * choice changes.
     */
    protected ItemHolder mSelectedItemHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_thumbnail_wallpaper, container, false);

        // Setup items view
        mItems = (RecyclerView)view.findViewById(R.id.items);

        // Setup adapter
        mDisplayItemsAdapter = newAdapter();
        mItems.setAdapter(mDisplayItemsAdapter);

        // Setup layout manager
        gridLayoutManager = new CustomGridLayoutManager(getContext(), getItemsNumColumns(), LinearLayoutManager.VERTICAL, false);
        mItems.setLayoutManager(gridLayoutManager);

        // Hook gallery and camera buttons
        mGalleryAndCamera = view.findViewById(R.id.gallery_and_camera);
        mGallery = view.findViewById(R.id.gallery);
        mCamera = view.findViewById(R.id.camera);

        mGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity returns null once the fragment is detached, so a late click does
                // nothing.
                MainActivity activity = (MainActivity) getActivity();
                if(activity != null) {
                    activity.onShowGallery();
                }
            }
        });

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                if(activity != null) {
                    activity.onCameraCapture();
                }
            }
        });

        // The gallery and camera row is forced visible, whatever state the layout starts in.
        mGalleryAndCamera.setVisibility(View.VISIBLE);

        return view;
    }

    View mGalleryAndCamera;
    View mGallery;
    View mCamera;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The events cache must exist before the direct rebuild below, because the settings
        // callback reads it.
        mEventsCache = new EventsCache(new File(getActivity().getCacheDir(), EVENTS_CACHE_FILE_NAME));

        // The list is built once directly, before registering, so it is filled even if no
        // NetConnectEvent is ever posted.
        onNetConnectEvent(new NetConnectEvent());

        // Registration here is paired with unregister in onDestroyView, so events stop reaching a
        // fragment whose views are gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call empties the adapter and starts again. The default and Popular items are added at
     * once; all other items arrive later in the settings callback.
     */
    @Subscribe
    public void onNetConnectEvent(NetConnectEvent event)
    {
        getAdapter().removeAllItems();

        getAdapter().addItem(new DisplayItem().setEmbedded(getString(R.string.default_name), DisplayItem.SubType.BACKGROUND, R.drawable.background, false, null));
        getAdapter().addItem(new DisplayItem().setAction(getString(R.string.popular_name), DisplayItem.SubType.POPULAR, R.mipmap.popular, false, null));

        final TmeAppCompatActivity activity = Utils.castOrNull(getActivity(), TmeAppCompatActivity.class);
        activity.getCustomSettings(new TmeResultCallback<TmeCustomSettings>()
        {
            @Override
            public void onResult(TmeCustomSettings tmeCustomSettings)
            {
                CustomSettings settings = Utils.castOrNull(tmeCustomSettings, CustomSettings.class);
                // If the settings are missing or the fragment is detached (getContext is null),
                // only the two fixed items remain.
                if (settings == null || settings.storeData == null || getContext() == null)
                    return;

                // Optional - fetch store backgrounds
                if (settings.storeData.bgList != null)
                {
                    // At most two store backgrounds are taken. Each is inserted at index 1, so for
                    // a list [A, B] the result is Default, B, A, Popular.
                    for (int i = 0, size = Math.min(settings.storeData.bgList.size(), 2); i < size; i++)
                    {
                        Background bg = settings.storeData.bgList.get(i);
                        DisplayItem item = new DisplayItem().setStore(bg.name, bg.preview, false, bg);
                        getAdapter().addItem(1, item);
                    }
                }

                // Dynamic promo items
                if(settings.promotedThemes != null) {
                    List<PromotedThemesResponse> promotedThemes=settings.promotedThemes;

                    if (promotedThemes != null) {
                        // Rotate the list by the background cross-promo offset
                        for (int i = 0; i < promotedThemes.size(); i++) {
                            // The offset is the cross-promo constant times size/6, using integer
                            // division. With 12 themes and a constant of 1 the offset is 2, so
                            // items run from index 2 to 11, then 0 and 1. Lists of fewer than six
                            // themes are not rotated.
                            int offset = MainActivity.CROSS_PROMO_OFFSET_FOR_BACKGROUND * (promotedThemes.size() / 6);
                            int n = (i + offset) % promotedThemes.size();
                            PromotedThemesResponse response = promotedThemes.get(n);
                            // Themes without a preview image are skipped.
                            if (response.preview_image != null) {
                                getAdapter().addItem(new DisplayItem().setCrossPromo(response.theme_name, response.preview_image, false, response));
                            }
                        }
                    }
                }

                // This runs after the list is built, asking the cache to load and post its
                // PAGE_GALLERY events.
                mEventsCache.loadAndPost(Background.class, CachedEvent.Group.PAGE_GALLERY);
            }
        });
    }

    @Subscribe
    public void onItemSelectedEvent(ItemSelectedEvent event)
    {
        // The cast assumes the event data is a Background, as CropImageFragment posts.
        Background bg = (Background)event.data;
        // The third setStore flag is true only while the cache state is IDLE.
        DisplayItem item = new DisplayItem().setStore(bg.name, bg.preview, (mEventsCache.getState() == EventsCache.State.IDLE), bg);
        // Gallery crops are inserted at index 0, ahead of the default item, and a full refresh
        // follows because an insert shifts every position.
        getAdapter().addItem(0, item);
        getAdapter().notifyDataSetChanged();

        mEventsCache.add(event);
        // Saving after each add keeps the cache file in step with the list, so crops are shown
        // again on the next rebuild.
        mEventsCache.save();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        SharedPreferences sp = Utils.getSharedPrefs(getContext());
        // The stored holder is dropped because holders may have been recycled; the full rebind
        // below finds the selected holder again.
        mSelectedItemHash = sp.getInt(SELECTED_ITEM_HASH_KEY, SELECTED_ITEM_DEFAULT_HASH);
        mSelectedItemHolder = null;

        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected BaseDisplayItemsAdapter newAdapter()
    {
        return new BackgroundDisplayItemsAdapter();
    }

    public class BackgroundDisplayItemsAdapter extends BaseDisplayItemsAdapter
    {

        /**
         * Hides the old checkmark, shows the new one, and saves the hash with apply, which writes
         * in the background.
         */
        protected void setSelection(ItemHolder holder, int itemHash)
        {
            if (mSelectedItemHolder != null)
            {
                mSelectedItemHolder.checked.setVisibility(View.INVISIBLE);
            }

            holder.checked.setVisibility(View.VISIBLE);

            mSelectedItemHolder = holder;
            mSelectedItemHash = itemHash;

            // Save the selected item hash for state restoring
            Context context = holder.view.getContext();
            SharedPreferences sp = Utils.getSharedPrefs(context);
            sp.edit().putInt(SELECTED_ITEM_HASH_KEY, mSelectedItemHash).apply();
        }

        protected int getItemHash(DisplayItem item) {
            // EMBEDDED items map to 0 and STORE items to their URL hashCode; ACTION and
            // CROSS_PROMO items keep -1.
            int itemHash = -1;
            switch (item.getType())
            {
                case EMBEDDED:
                    itemHash = SELECTED_ITEM_DEFAULT_HASH;
                    break;
                case STORE:
                    itemHash = item.getUrl().hashCode();
                    break;
            }

            return itemHash;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads)
        {
            super.onBindViewHolder(holder, position, payloads);

            final ItemHolder h = (ItemHolder)holder;
            final DisplayItem item = getItem(position);
            final int itemHash = getItemHash(item);

            // Selected state
            if (mSelectedItemHash == itemHash)
            {
                // Both branches set visibility because a recycled holder may still show a stale
                // checkmark.
                h.checked.setVisibility(View.VISIBLE);
                mSelectedItemHolder = h;
            }
            else
            {
                h.checked.setVisibility(View.INVISIBLE);
            }

            // Only the Popular action is drawn centered inside and shown with the ad icon; every
            // other item is center-cropped.
            if (item.getType() == DisplayItem.Type.ACTION && item.getSubType() == DisplayItem.SubType.POPULAR)
            {
                h.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                h.showAdIcon(true);
            }
            else
            {
                h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                h.showAdIcon(false);
            }

            h.view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MainActivity activity = (MainActivity)getActivity();
                    h.viewClickAnimation.start();
                    switch (item.getType())
                    {
                        case EMBEDDED:
                        case STORE:
                            // For the default item the data is null; analytics then uses the
                            // default name, and setBackground receives null.
                            Background background = (Background) item.getData();


                            Analytics.tagEvent(Analytics.Event.CLICK_BACKGROUND, new Analytics.ParamValue(Analytics.Param.NAME, background == null ? getContext().getString(R.string.default_name) : background.name));

                            KeyboardUtils.setBackground(background);
                            // Selection is saved only for EMBEDDED and STORE items, so the hash
                            // stored in preferences always comes from one of those two types.
                            setSelection(h, itemHash);


                            // Expand the preview's top elements
                            BasePreviewFragment fragment = (BasePreviewFragment)getFragmentManager().findFragmentByTag("FRAGMENT_TAG_PREVIEW");
                            if (fragment != null) {
                                // Animating the preview's app bar offset to 0 fully expands its
                                // top elements, so the new background is visible. The casts assume
                                // CoordinatorLayout params carrying an ABLFastSnapBehaviour.
                                AppBarLayout elems = fragment.mTopElems;
                                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) elems.getLayoutParams();
                                ABLFastSnapBehaviour behavior = (ABLFastSnapBehaviour) layoutParams.getBehavior();
                                behavior.animateOffsetTo(0);
                            }

                            break;
                        case ACTION:
                            // POPULAR is the only action subtype handled; any other ACTION item
                            // does nothing.
                            switch (item.getSubType())
                            {
                                case POPULAR:
                                    if(activity != null) {
                                        activity.showCrossPromoBrowser(MainActivity.CROSS_PROMO_OFFSET_FOR_BACKGROUND_POPULAR,
                                                getString(R.string.source_customize_background),
                                                getString(R.string.source_customize_background_popular));
                                    }
                                    break;
                            }
                            break;
                        case CROSS_PROMO:
                            PromotedThemesResponse response = (PromotedThemesResponse)item.getData();

                            if(activity != null) {
                                // The adapter position is passed along with the promoted theme and
                                // the source label.
                                activity.goToPromotedItem(
                                        response,
                                        getString(R.string.source_customize_background),
                                        position);
                            }
                            break;
                    }
                }
            });
        }
    }
}
