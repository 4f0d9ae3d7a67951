/*
 * Lets child screens ask their host to go back.
 */
package com.obvarex.dheart.activities.Navigation.MainFragment;

public interface MainFragmentsInterface {
    void back();
}
