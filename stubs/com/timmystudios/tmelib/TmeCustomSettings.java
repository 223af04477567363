// Stands in for the maker's TmeCustomSettings (com.timmystudios.tmelib): base of the app's remote
// settings document.
package com.timmystudios.tmelib;

public class TmeCustomSettings {
}
