// Stands in for the maker's TmeResultCallback (com.timmystudios.tmelib): answer of an asynchronous call.
package com.timmystudios.tmelib;

public interface TmeResultCallback<T> {
    void onResult(T result);
}
