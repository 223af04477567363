/*
 * Persists events as a list of entries, each holding the event's class name and its Gson tree, and
 * replays them on the default EventBus. The constructor reads the list back from the file if it
 * exists. add appends to the list in memory, and only save writes the whole list out, so entries
 * added after the last save are lost. loadAndPost rebuilds each entry, skips other groups,
 * restores the data as the given class and posts the event. Events posted this way are remembered
 * weakly, so that add ignores them.
 */
package com.pelderen.livewallpaper.tb_wallpaper.events.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps events in a file with Gson and posts them again later. Events it posts itself are not
 * added a second time.
 */
public class EventsCache {
    /**
     * POSTING holds only while loadAndPost runs its loop; the finally block returns it to IDLE
     * even when a class cannot be found.
     */
    public enum State {
        IDLE,
        POSTING
    }

    /**
     * type is the runtime class name, so Class.forName can rebuild the right subclass; event is
     * the tree of the whole event, data included.
     */
    private static class Entry {
        String type;
        JsonElement event;
    }

    private final File mFile;
    private final Gson mGson = new Gson();
    private final List<Entry> mEntries = new ArrayList<>();
    /**
     * WeakHashMap holds its keys weakly, so a posted event leaves this set once nothing else
     * references it.
     */
    private final Set<CachedEvent> mPosted = Collections.newSetFromMap(new WeakHashMap<CachedEvent, Boolean>());
    private State mState = State.IDLE;

    public EventsCache(File file) {
        mFile = file;
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                // The anonymous TypeToken keeps the generic type, so Gson builds Entry objects
                // instead of maps; Gson returns null for an empty file, hence the check.
                List<Entry> entries = mGson.fromJson(reader, new TypeToken<List<Entry>>() {
                }.getType());
                if (entries != null) {
                    mEntries.addAll(entries);
                }
            } catch (IOException e) {
                // A read failure leaves the cache empty and the constructor still completes.
                e.printStackTrace();
            }
        }
    }

    public State getState() {
        return mState;
    }

    public void add(CachedEvent event) {
        // A subscriber that re-adds an event it received from loadAndPost would store it twice;
        // this check drops it.
        if (mPosted.contains(event)) {
            return;
        }
        Entry entry = new Entry();
        // getClass keeps the subclass name rather than CachedEvent.
        entry.type = event.getClass().getName();
        entry.event = mGson.toJsonTree(event);
        mEntries.add(entry);
    }

    public void save() {
        // FileWriter truncates the file, so each save rewrites every entry.
        try (Writer writer = new FileWriter(mFile)) {
            mGson.toJson(mEntries, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the kept events of the group in the order they were added, with data rebuilt as
     * dataClass.
     */
    public void loadAndPost(Class<?> dataClass, CachedEvent.Group group) {
        mState = State.POSTING;
        try {
            // Subscribers may call add during post; iterating a copy keeps the list from changing
            // under the loop, and entries added meanwhile wait for a later call.
            for (Entry entry : new ArrayList<>(mEntries)) {
                // The Object data field comes back in Gson's generic form, which is why data is
                // parsed again below.
                CachedEvent event = (CachedEvent) mGson.fromJson(entry.event, Class.forName(entry.type));
                if (event.group != group) {
                    continue;
                }
                event.data = mGson.fromJson(entry.event.getAsJsonObject().get("data"), dataClass);
                // Recorded before posting, so an add made from inside a subscriber already sees
                // it.
                mPosted.add(event);
                EventBus.getDefault().post(event);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            mState = State.IDLE;
        }
    }
}
