// Stands in for the maker's TmeLocalyticsAdapter (com.timmystudios.tmelib): the advertising-events
// listener that would pass ad events to Localytics; no ads run here.
package com.timmystudios.tmelib;

public class TmeLocalyticsAdapter {
}
