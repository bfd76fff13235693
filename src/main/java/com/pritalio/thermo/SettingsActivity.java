/*
 * Runs the settings screen. Its buttons share one SettingsClickListener, sub-pages open as
 * fragments stacked over the list, and a billing helper queries and buys ad removal. The ad status
 * line first shows the stored purchase flag and can be updated later through showAdStatus.
 * openFragment records which sound the back key plays when it closes that page.
 */
package com.pritalio.thermo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;

public class SettingsActivity extends FragmentActivity {

    IabHelper billingHelper;
    final QueryInventoryListener inventoryListener = new QueryInventoryListener(this);
    final PurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);
    TextView removeAdsPrice;
    private TextView adStatus;
    private int backSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        removeAdsPrice = (TextView) findViewById(R.id.remove_ads_price);
        adStatus = (TextView) findViewById(R.id.ad_status);

        View.OnClickListener buttons = new SettingsClickListener(this);
        // All five buttons share a single listener instance.
        for (int id : new int[] { R.id.home, R.id.settings_location_button,
                R.id.settings_units_extras_button, R.id.robocat_about_btn,
                R.id.settings_remove_ads_button }) {
            findViewById(id).setOnClickListener(buttons);
        }

        // Shown from the stored flag before billing setup finishes, so the status is right even
        // when billing is unavailable.
        showAdStatus(App.getPreferences().getBoolean("remove_ads_is_purchased", false));
        billingHelper = new IabHelper(this);
        billingHelper.startSetup(new SetupFinishedListener(this));
    }

    void showAdStatus(boolean purchased) {
        adStatus.setText(purchased ? R.string.ads_removed : R.string.ads_shown);
    }

    /**
     * Slides a fragment over the settings; back slides it out again and plays backSound (0: none).
     */
    void openFragment(String className, int enter, int exit, int popEnter, int popExit, int backSound) {
        this.backSound = backSound;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(R.id.fragment_container, Fragment.instantiate(this, className))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Plays only when a page is on the back stack, that is when back closes a page rather than
        // the activity. backSound keeps the sound of the last page opened.
        if (backSound != 0 && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            App.playSound(this, backSound);
        }
        super.onBackPressed();
    }
}
